/*
 * Builds a chat-style input bar: a text box, a send button, and a button that swaps the soft
 * keyboard for a paged panel of emoticon grids. The constructor inflates the layout, builds six
 * grid pages, sizes the controls and wires the listeners, in that order, because each later step
 * uses views that initView looks up. Tapping a grid cell either inserts a face key, shown as a
 * scaled image span where a bitmap exists, or deletes backwards. The page index shared through
 * currentPage decides which key a cell maps to. Sending passes the text to the caller's Handler as
 * a SEND_MSG message.
 */
package com.cyvonia.nmgfp.android.phone.helplog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.StringUtil;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.FaceAdapter;
import com.cyvonia.nmgfp.android.phone.helplog.adapter.FacePageAdeapter;
import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BottomInputBox extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private Handler mHandler; //用来传送输入的内容
    public static final int SEND_MSG = 0;
    private EditText inputBox;
    private LinearLayout item;
    private LinearLayout body;
    private LinearLayout faceLay;
    private ImageView faceBtn;
    private Button sendBtn;
    private JazzyViewPager facePage; //表情组件
    private InputMethodManager imm;
    private CirclePageIndicator indicator;
    private LayoutProportion lp;
    private FPApp app;
    public static final int NUM = 20;//每页显示20个表情
    public static final int NUM_PAGE = 6;//页数
    private int currentPage = 0;//当前页
    /**
     * Set only by showFaceLayout; the face button reads it to decide whether to open or close the
     * panel.
     */
    private boolean isFaceShow = false;
    /**
     * Face keys copied from the app's face map in the constructor; item clicks index this list
     * with the same count they use on the map's values.
     */
    private List<String> keys;
    private JazzyViewPager.TransitionEffect[] mEffects = {
            JazzyViewPager.TransitionEffect.Standard,
            JazzyViewPager.TransitionEffect.Tablet,
            JazzyViewPager.TransitionEffect.CubeIn,
            JazzyViewPager.TransitionEffect.CubeOut,
            JazzyViewPager.TransitionEffect.FlipVertical,
            JazzyViewPager.TransitionEffect.FlipHorizontal,
            JazzyViewPager.TransitionEffect.Stack,
            JazzyViewPager.TransitionEffect.ZoomIn,
            JazzyViewPager.TransitionEffect.ZoomOut,
            JazzyViewPager.TransitionEffect.RotateUp,
            JazzyViewPager.TransitionEffect.RotateDown,
            JazzyViewPager.TransitionEffect.Accordion,
    };

    /**
     * The init calls must stay in this order: initFacePage, initParam and initEvent all
     * dereference views that initView looks up, and would throw NullPointerException if run first.
     */
    public BottomInputBox(Context context, Handler handler) {
        super(context);
        mContext = context;
        mHandler = handler;
        app = FPApp.getInstance();
        lp = app.getProportion();
        Set<String> set = FPApp.getInstance().getFaceMap().keySet();
        keys = new ArrayList<String>();
        keys.addAll(set);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initFacePage();
        initParam();
        initEvent();
    }

    public EditText getInputBox() {
        return inputBox;
    }

    public void hideKeyBoard() {
        if (null != imm) {
            imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //隐藏软键盘
        }
    }

    /**
     * Clears text and hint, focuses the box, hides the face panel and asks for the keyboard,
     * readying the bar for a fresh entry; the send handler does not clear the box itself.
     */
    public void reset() {
        inputBox.setText("");
        inputBox.setHint("");
        inputBox.requestFocus();
        faceLay.setVisibility(View.GONE);
        imm.showSoftInput(inputBox, 0);
    }

    /**
     * Same as reset(), except the previous hint is kept when hintStr is empty, so reset("") only
     * clears the text.
     */
    public void reset(String hintStr) {
        inputBox.setText("");
        if (!StringUtil.isEmpty(hintStr)) {
            inputBox.setHint(hintStr);
        }
        inputBox.requestFocus();
        faceLay.setVisibility(View.GONE);
        imm.showSoftInput(inputBox, 0);
    }

    /**
     * Replaces every existing input filter with a single length limit; nothing happens if inputBox
     * is null.
     */
    public void setMaxInputLenth(int maxLenth) {
        if (inputBox != null) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLenth)};
            inputBox.setFilters(filters);
        }
    }

    public void hideFaceLay() {
        faceLay.setVisibility(View.GONE);
    }


    /**
     * Tapping the text box always switches back to the keyboard and hides the face panel; the two
     * buttons go through onClick below.
     */
    private void initEvent() {
        inputBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.showSoftInput(inputBox, 0);
                showFaceLayout(false);
            }

        });
        faceBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    /**
     * 功能：显示表情面板
     */
    private void showFaceLayout(boolean flag) {
        if (faceLay != null) {
            if (flag) {
                faceLay.setVisibility(View.VISIBLE);
                isFaceShow = true;
            } else {
                faceLay.setVisibility(View.GONE);
                isFaceShow = false;
            }
        }
    }

    /**
     * Builds NUM_PAGE (6) grid pages, one per page index, and starts the pager on currentPage with
     * the first transition effect. The indicator is found on this layout, which works because
     * initView has already added the inflated content as a child.
     */
    private void initFacePage() {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < NUM_PAGE; ++i) {
            views.add(getGridView(i));
        }
        FacePageAdeapter pageAdapter = new FacePageAdeapter(views, facePage);
        facePage.setPadding(0, DensityUtil.dip2px(mContext, 15), 0, 0);
        facePage.setAdapter(pageAdapter);
        facePage.setCurrentItem(currentPage);
        facePage.setTransitionEffect(mEffects[0]);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(facePage);
        pageAdapter.notifyDataSetChanged();
        faceLay.setVisibility(View.GONE);
        // currentPage changes only through this callback, and the grid click handler multiplies it
        // by NUM to find the face index, so cell taps depend on it following the visible page.
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                currentPage = arg0;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    /**
     * 表情页的gridview
     */
    private GridView getGridView(final int i) {
        GridView gridView = new GridView(mContext);
        // Seven columns, with a transparent selector and background so pressed cells show no
        // highlight.
        gridView.setNumColumns(7);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(DensityUtil.dip2px(mContext,15));
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new FaceAdapter(mContext, i));
        // Touch moves are consumed so the grid itself never scrolls, leaving horizontal swipes to
        // the pager.
        gridView.setOnTouchListener(forbidenScroll());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 每一页最后面的删除图标
                if (position == NUM) {
                    // Delete cell: with the cursor at 0 nothing happens. If the character before
                    // the cursor is ']' and a '[' occurs earlier, the whole bracketed key is
                    // removed, e.g. "ab[x]" with the cursor at 5 deletes indices 2 to 5 and leaves
                    // "ab"; otherwise one character is removed.
                    int selection = inputBox.getSelectionStart();
                    String text = inputBox.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        String faceStr = text.substring(0, selection);
                        if ("]".equals(text2) && faceStr.lastIndexOf("[") >= 0) {
                            int lastIndexOf = faceStr.lastIndexOf("[");
                            inputBox.getText().delete(lastIndexOf, selection);
                        } else {
                            inputBox.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                    // Maps the cell to a face index across pages, e.g. page 2, cell 5 gives 2*20+5
                    // = 45; indices past the end of the face map are ignored.
                    int count = currentPage * NUM + position;
                    if (count < FPApp.getInstance().getFaceMap().values()
                            .size()) {
                        Object intDrawables[] = FPApp.getInstance().getFaceMap()
                                .values().toArray();
                        /************* 定义一下Span ***************/
                        int faceId = ((Integer) intDrawables[count]);
                        //原图
                        Bitmap bitmap = FPApp.getInstance().getFaceDrawableMap().get(faceId);
                        // With a bitmap, the key text is appended at the end of the box with an
                        // image span over its '[' through ']' characters, so it displays as the
                        // picture while the text still holds the key.
                        if (bitmap != null) {
                            // 得到原图的高
                            int srcHeigh = bitmap.getHeight();
                            int srcWigth = bitmap.getWidth();
                            // 缩放到30dp

                            int newW = DensityUtil.dip2px(mContext,30);
                            int newH = DensityUtil.dip2px(mContext,30);

                            Matrix matrix = new Matrix();
                            // Separate x and y factors force a 30dp square whatever the source
                            // aspect ratio, e.g. a 45 px bitmap, with 30dp at 90 px, gets a factor
                            // of 2.0 on each axis.
                            float scaleWidth = ((float) newW) / srcWigth;
                            float scaleHeight = ((float) newH) / srcHeigh;
                            matrix.postScale(scaleWidth, scaleHeight);
                            Bitmap mybitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWigth, srcHeigh, matrix, true);
                            ImageSpan span = new ImageSpan(mContext, mybitmap);
                            SpannableString spannable = new SpannableString(keys.get(count));
                            spannable.setSpan(span, keys.get(count).indexOf('['),
                                    keys.get(count).indexOf(']') + 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            inputBox.append(spannable);
                        } else {
                            // Without a bitmap the plain key is inserted at the cursor instead of
                            // appended, and the cursor is moved just past it.
                            String string = inputBox.getText().toString();
                            int endIndex = inputBox.getSelectionStart();
                            StringBuilder sb = new StringBuilder(string);
                            sb.insert(endIndex, keys.get(count));
                            inputBox.setText(sb.toString());
                            inputBox.setSelection(endIndex + keys.get(count).length());
                        }
                    }
                }
            }

        });
        return gridView;
    }

    /**
     * Returns true only for ACTION_MOVE; down and up events fall through, so item clicks still
     * fire.
     */
    private OnTouchListener forbidenScroll() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Body minimum height is titleH * 9 / 8 in integer arithmetic, e.g. 80 gives 90. The other
     * sizes are pixels converted from dp: 34 and 60 for the send button, 34 by 34 for the face
     * button.
     */
    private void initParam() {
        body.setMinimumHeight(lp.titleH * 9/8);
        //inputBox布局参数
        inputBox.setMinHeight(DensityUtil.dip2px(mContext,35));

        int bWH = DensityUtil.dip2px(mContext,34);

        Helper.setHeightAndWidth(sendBtn, DensityUtil.dip2px(mContext,34),DensityUtil.dip2px(mContext,60));
        Helper.setHeightAndWidth(faceBtn, bWH,bWH);
    }

    /**
     * Inflates the bar layout without a parent and adds it full width and wrap height, then caches
     * the child views every other method relies on.
     */
    private void initView() {
        item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.bottom_input_box, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(item, params);
        body = (LinearLayout)item.findViewById(R.id.input_bar);
        faceLay = (LinearLayout) item.findViewById(R.id.face_lay);
        inputBox = (EditText) item.findViewById(R.id.input_edt);
        faceBtn = (ImageView) item.findViewById(R.id.face_btn);
        sendBtn = (Button) item.findViewById(R.id.send_btn);
        facePage = (JazzyViewPager) item.findViewById(R.id.face_pager);
        indicator = (CirclePageIndicator) item.findViewById(R.id.indicator);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_btn:
                inputBox.requestFocus();
                // Opening hides the keyboard and blocks the calling thread for 80 ms before
                // showing the panel; closing forces the keyboard up and hides the panel.
                if (!isFaceShow) {
                    imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0); //隐藏软键盘
                    try {
                        Thread.sleep(80);//稍等软键盘隐藏后再显示表情面板
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    showFaceLayout(true);
                } else {
                    inputBox.requestFocus();
                    inputBox.setFocusable(true);
                    imm.showSoftInput(inputBox, InputMethodManager.SHOW_FORCED); //强制显示软键盘
                    showFaceLayout(false);
                }
                break;
            case R.id.send_btn:
                // Empty text only shows a toast. Otherwise the keyboard is hidden and, if a
                // Handler was given, the text is posted as msg.obj with what = SEND_MSG; with a
                // null handler the text goes nowhere.
                String content = inputBox.getText().toString();
                if (StringUtil.isEmpty(content)) {
                    T.showShort(getContext(), "评论内容不可为空");
                } else {
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = SEND_MSG;
                        msg.obj = content;
                        mHandler.sendMessage(msg);
                    }
                }
                break;
            default:
                break;
        }
    }
}
