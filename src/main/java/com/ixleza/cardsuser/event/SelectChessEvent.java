/*
 * Mutable value object for a chosen item: a name, a table count and an address kept as strings,
 * plus a long id. The constructor fills all four at once, and each can be read or replaced
 * afterwards without any checks.
 */
package com.ixleza.cardsuser.event;

/**
 * Function 选择记牌器事件
 */
public class SelectChessEvent {

    /**
     * The constructor and setter assign this capitalized field without this., because their
     * parameter chessName differs in case and so does not hide it.
     */
    private String ChessName;
    private String tableCount;
    private String address;
    /**
     * Kept as a long, so an int id passed in widens with no loss.
     */
    private long crid;

    public SelectChessEvent(String chessName, String tableCount, String address, long crid) {
        ChessName = chessName;
        this.tableCount = tableCount;
        this.address = address;
        this.crid = crid;
    }

    public String getChessName() {
        return ChessName;
    }

    public void setChessName(String chessName) {
        ChessName = chessName;
    }

    public String getTableCount() {
        return tableCount;
    }

    public void setTableCount(String tableCount) {
        this.tableCount = tableCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getCrid() {
        return crid;
    }

    public void setCrid(long crid) {
        this.crid = crid;
    }
}
