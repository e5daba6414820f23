/*
 * Shows the card entries for one poor code in a pull-to-refresh list. setPoorCode and setPoor must
 * be called before the view is created, because onCreateView sends the query with poorCode and the
 * result handler reads poor's name. GetCardDataByPoorCodeTask posts its outcome to clearHandler. A
 * message with what 0 carries the parsed card list, and any other message carries an error text.
 * The refresh flag, set by the list listener, decides whether the handler replaces or appends to
 * the shared cards list.
 */
package com.cyvonia.nmgfp.android.phone.onecard.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.base.view.BaffleView;
import com.cyvonia.nmgfp.android.phone.home.view.NoDataView;
import com.cyvonia.nmgfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.nmgfp.android.phone.onecard.adapter.OneCardListAdapter;
import com.cyvonia.nmgfp.android.phone.onecard.bean.Onecard;
import com.cyvonia.nmgfp.android.phone.onecard.task.GetCardDataByPoorCodeTask;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class OneCarFragment extends Fragment {
    private XListView cardListView;
    private RelativeLayout baffle_lay;
    private BaffleView baffleView;
    private NoDataView noDataView;
    private ArrayList<Onecard> cards;
    private OneCardListAdapter adapter;
    private RelativeLayout nodata_lay;
    private boolean refresh = false;
    protected Poor poor;
    protected String poorCode;
    /**
     * Receives the task result. It first hides the baffle layer and ends both list animations,
     * whichever way the request ended, so the list is never left spinning.
     */
    Handler clearHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            baffle_lay.setVisibility(View.GONE);
            cardListView.stopRefresh();
            cardListView.stopLoadMore();
            if (msg.what == 0) {
                ArrayList<Onecard> arrayList = (ArrayList<Onecard>) msg.obj;
                // True only after a pull-to-refresh, so a refresh replaces the entries while other
                // results append to them.
                if (refresh) {
                    cards.clear();
                }
                cards.addAll(arrayList);
                // Load-more is switched off after every successful result, so only pull-to-refresh
                // can fetch again.
                cardListView.setPullLoadEnable(false);
                if (cards != null && cards.size() > 0) {
                    // The first card is flagged isShowSub before the adapter gets the list.
                    cards.get(0).isShowSub = true;
                    adapter.setcards(cards,poor.getName());
                    adapter.notifyDataSetChanged();
                    cardListView.setAdapter(adapter);
                } else {
                    nodata_lay.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure, msg.obj holds the error text that is shown to the user.
                T.showShort(getContext(), msg.obj.toString());
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_car, container, false);
        cardListView = (XListView) view.findViewById(R.id.knowcardlist);
        baffle_lay = (RelativeLayout) view.findViewById(R.id.baffle_lay);
        nodata_lay = (RelativeLayout) view.findViewById(R.id.nodata_layout);
        cardListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clears the visible rows at once, then asks for the data again with refresh set,
                // so the handler replaces rather than appends.
                cards.clear();
                adapter.notifyDataSetChanged();
                refresh = true;
                queryClearCard(poorCode);
            }

            @Override
            public void onLoadMore() {
                // Load-more only resets the flag and sends no request.
                refresh = false;
            }
        });
        baffleView = new BaffleView(getContext());
        baffle_lay.addView(baffleView);
        noDataView = new NoDataView(getContext());
        nodata_lay.addView(noDataView);
        queryClearCard(poorCode);
        cards = new ArrayList<Onecard>();
        adapter = new OneCardListAdapter(getContext(), cards);
        return view;
    }

    /**
     * Starts an asynchronous POST for this poor code. No task map is passed, and the result comes
     * back through clearHandler.
     */
    private void queryClearCard(String poorCode) {
        GetCardDataByPoorCodeTask task = new GetCardDataByPoorCodeTask(getContext(), clearHandler, null);
        task.getCardDataByPoorCode(poorCode);
    }

    public void setPoorCode(String poorcode) {
        poorCode = poorcode;
    }

    public void setPoor(Poor poor) {
        this.poor = poor;
    }
}
