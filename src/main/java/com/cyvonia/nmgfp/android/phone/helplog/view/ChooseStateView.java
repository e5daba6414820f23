/*
 * Inflates a two-option view and reports the tapped option to a ChooseStateListener: true for the
 * leave_poor option, false for the other.
 */
package com.cyvonia.nmgfp.android.phone.helplog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;

//选择贫困状态的控件
public class ChooseStateView extends RelativeLayout {
    private Context context;
    private LayoutInflater mInflater;
    private ChooseStateListener listener;

    public ChooseStateView(Context context) {
        this(context,null);
    }

    public void setListener(ChooseStateListener listener) {
        this.listener = listener;
    }

    public ChooseStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.choose_state_view, null);
        TextView leavePoorTv = (TextView) view.findViewById(R.id.leave_poor_tv);
        TextView notLeavePoorTv = (TextView) view.findViewById(R.id.not_leave_poor_tv);
        // setListener must be called before either option is tapped, because both handlers call
        // the listener without a null check.
        leavePoorTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChooseState(true);
            }
        });
        notLeavePoorTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChooseState(false);
            }
        });
        addView(view);

    }

    /**
     * A single callback; isLeave tells which of the two options was tapped.
     */
    public interface ChooseStateListener{
        void onChooseState(boolean isLeave);
    }
}
