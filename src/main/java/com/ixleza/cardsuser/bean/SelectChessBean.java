/*
 * Row model for one selectable chess room: name, table count and address as display text, plus the
 * numeric crid.
 */
package com.ixleza.cardsuser.bean;

public class SelectChessBean {

    private String chessName;
    /**
     * Text here, while the parsed response in SelectChessGsonBean holds tableCount as an int.
     */
    private String tableCount;
    private String address;
    private long crid;

    public SelectChessBean(String chessName, String tableCount, String address, long crid) {
        this.chessName = chessName;
        this.tableCount = tableCount;
        this.address = address;
        this.crid = crid;
    }

    public String getChessName() {
        return chessName;
    }

    public String getTableCount() {
        return tableCount;
    }

    public String getAddress() {
        return address;
    }

    public long getCrid() {
        return crid;
    }
}
