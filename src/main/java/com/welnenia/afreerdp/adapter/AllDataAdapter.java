/*
 * Plugs GetBidReponse.Data rows into the lemon RecyclerAdapter base class, which calls
 * onCreateBaseViewHolder for each new row view; every view type gets an AllDataAdapterHolder built
 * on all_bid_adapter.
 */
package com.welnenia.afreerdp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.welnenia.afreerdp.network.response.GetBidReponse;

public class AllDataAdapter extends RecyclerAdapter<GetBidReponse.Data> {

    public AllDataAdapter(Context _context) {
        super(_context);
    }

    @Override
    public BaseViewHolder<GetBidReponse.Data> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new AllDataAdapterHolder(parent);
    }


}
