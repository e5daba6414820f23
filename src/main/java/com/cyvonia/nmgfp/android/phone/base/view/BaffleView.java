/*
 * Wraps the inflated baffle_plate layout as an overlay with a progress label and a waiting tip, so
 * callers can show, hide, set and read back the progress text and restyle the tip. The two
 * TextView fields are only set in the constructor.
 */
package com.cyvonia.nmgfp.android.phone.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;

public class BaffleView extends RelativeLayout {

    private TextView progress;
    private TextView tipTv;
    public BaffleView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root's layout attributes from XML are ignored;
        // the view is attached afterwards by addView.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.baffle_plate,null);
        progress = (TextView) layout.findViewById(R.id.progress);
        tipTv = (TextView) layout.findViewById(R.id.tv_baffle_waiting);
        addView(layout);
    }

    public void setProgressTextVisible(){
        progress.setVisibility(VISIBLE);
    }
    public void setProgressTextGone(){
        progress.setVisibility(GONE);
    }

    public void setProgressText(String text){
        progress.setText(text);
    }


    // Parses a percentage text like "45%"; returns 0 if it is missing or not a number
    public int getProgress(){
        String text = progress.getText().toString();
        int i = 0;
        if(!StringUtil.isEmpty(text)){
            if(text.endsWith("%")){
                // Cuts at the first percent sign, so "45%" gives "45" and "4%5%" gives "4".
                String str = text.substring(0, text.indexOf("%"));
                try {
                    // Text such as "45.5" or " 45" throws, which is swallowed, leaving 0.
                    i = Integer.valueOf(str);
                }catch (Throwable e){
                }
            }
        }
        return i;
    }

    public void setTipText(String text){
        tipTv.setText(text);
    }

    public void setTipTextColor(int color){
        tipTv.setTextColor(color);
    }

}
