/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.ixleza.cardsuser.ui;

public class PopChessDetailActivity {}
