package com.welnenia.afreerdp.services;

/**
 * Access to the quick-connect history kept in HistoryDB.
 */
public class QuickConnectHistoryGateway {
    private HistoryDB historyDB;

    public QuickConnectHistoryGateway(HistoryDB historyDB) {
        this.historyDB = historyDB;
    }
}
