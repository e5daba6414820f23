/*
 * Previews a document file in a SuperFileView. The title comes from EXTRA_TITLE, and the file path
 * from the "path" extra is stored in filePath. When the view calls its OnGetFilePathListener,
 * getFilePathAndShowFile displays the stored path. The listener and path are set before show() is
 * called. onDestroy tells the view to stop displaying.
 */
package com.cyvonia.nmgfp.android.phone.office.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.office.view.SuperFileView;

import java.io.File;

public class ViewDocActivity extends Activity {

    public static final String EXTRA_TITLE = "extra_title";

    private String TAG = "ViewDocActivity";
    LayoutProportion layoutProportion;
    /**
     * 文件预览控件
     */
    SuperFileView mSuperFileView;
    String filePath;
    private RelativeLayout backLayout;
    private ImageView gobackImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(ViewDocActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewdoc_layout);
        FPApp app = FPApp.getInstance();
        layoutProportion = app.getProportion();
        init();
    }

    /**
     * 初始化
     */
    public void init() {
    	mSuperFileView = (SuperFileView) findViewById(R.id.fileview);
    	gobackImage = (ImageView) findViewById(R.id.commu_title_left_image);
    	backLayout = (RelativeLayout) findViewById(R.id.backLayout);
    	backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
    	String title = getIntent().getStringExtra(EXTRA_TITLE);
    	if (!TextUtils.isEmpty(title)) {
    		((TextView) findViewById(R.id.doc_name)).setText(title);
		}
    	// Sizes the back icon from the shared LayoutProportion so it matches other title bars.
    	Helper.setHeightAndWidth(gobackImage, layoutProportion.title_backH,
				layoutProportion.title_backW);
        mSuperFileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);

            }
        });
        // The path is read as a Serializable and cast to String. If it is missing or empty,
        // filePath stays null.
        String path = (String) getIntent().getSerializableExtra("path");
        if (!TextUtils.isEmpty(path)) {
            FPLog.d(TAG,"文件path:"+path);
            setFilePath(path);
        }
        // Called even when no path was supplied.
        mSuperFileView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FPLog.d("ViewDocActivity-->onDestroy");
        if (mSuperFileView != null) {
            // Stops the view's display when the screen is destroyed.
            mSuperFileView.onStopDisplay();
        }
    }

    /**
     * 用当前文件路径在预览控件中显示文件
     *
     * @param mSuperFileView
     */
    private void getFilePathAndShowFile(final SuperFileView mSuperFileView) {
        // Needs filePath to be set, because new File(null) throws NullPointerException.
        mSuperFileView.displayFile(new File(getFilePath()));
    }


    /**
     * Stores the path that the view's callback reads later through getFilePath.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    private String getFilePath(){
        return filePath;
    }

}
