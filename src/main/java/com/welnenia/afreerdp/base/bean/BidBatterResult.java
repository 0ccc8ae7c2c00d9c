/*
 * Wraps a list of BidBatter records; VideoQueryService returns it inside HttpResult.
 */
package com.welnenia.afreerdp.base.bean;

import java.util.ArrayList;

public class BidBatterResult {
    public ArrayList<BidBatter> bidBatters;
}
