package com.cyvonia.nmgfp.android.phone.office.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.nmgfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.nmgfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;
import com.cyvonia.nmgfp.android.phone.base.util.Helper;
import com.cyvonia.nmgfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.nmgfp.android.phone.base.util.T;
import com.cyvonia.nmgfp.android.phone.home.view.CornerDialog;
import com.cyvonia.nmgfp.android.phone.home.view.NoScrollViewPager;
import com.cyvonia.nmgfp.android.phone.home.view.WaitingForView;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.fragment.FlowFragment;
import com.cyvonia.nmgfp.android.phone.office.fragment.FormFragment;
import com.cyvonia.nmgfp.android.phone.office.fragment.OpinionFragment;
import com.cyvonia.nmgfp.android.phone.office.task.TodoDetailTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 待办详情 含3个fragment、底部意见编辑框
 */
public class TodosFragmentActivity extends FragmentActivity {
	/**
	 * Screen-scaled sizes taken from the application; only titleH is read here.
	 */
	private LayoutProportion layoutProportion;
	private TodosBean todosBean;
	private Button btn_send;
	private EditText edt_content;

	private RelativeLayout baffleLay;
	private NoScrollViewPager mPager;

	private RelativeLayout rl_tab_form, rl_tab_flow;
	private TextView tv_tab_form, tv_tab_flow;
	private RelativeLayout rl_tab_form_sel, rl_tab_flow_sel;
	private RelativeLayout rl_tab_opinion, rl_tab_opinion_sel;
	private TextView tv_tab_opinion;

	private FormFragment formFragment;
	private FlowFragment flowFragment;
	private OpinionFragment opinionFragment;

	private final int FORRESULT_NEXT = 1001;

	/**
	 * Page order here is the tab order: 0 form, 1 flow, 2 opinion. setCheckTab, TabsOnClick and
	 * instantiateItem all rely on it.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private int currIndex;
	private final String TAB_COLOR_SELECTED = "#f04431";
	private final String TAB_COLOR_NORMAL = "#343434";
	private FPApp app;
	private ImageFetcher imageFetcher;
	/**
	 * True while the handwriting pad is shown; btn_send uses it to choose between uploading the
	 * drawing and sending typed text.
	 */
	private boolean isSignature = false;// 手签、意见切换
	private RelativeLayout signatureLayout;
	private FrameLayout signatureFrameL;
	private PaintView mView;

	/**
	 * onCreate replaces this initial value with a file in the app's internal files directory, so
	 * save and the upload request both use that location.
	 */
	public static String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "qm.png";// 手签存储地址
	/**
	 * Height cap in pixels for the captured signature image; see setImgSize.
	 */
	private final int Web_Max_H = 367;
	private RelativeLayout titleLayout, bottomLayout;
	private View line;
	private boolean isTodo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_todosdetail);

		CheckHitUtil.initSystemBar(TodosFragmentActivity.this);
		app = (FPApp) getApplication();
		layoutProportion = app.getProportion();
		// The extra must be present: initUI reads its title and the detail request reads its
		// server identifiers right after.
		todosBean = (TodosBean) getIntent().getSerializableExtra("data");
		isTodo = getIntent().getBooleanExtra("istodo", false);
		imageFetcher = (FPApp.getInstance()).getThumbImageFetcher();
		imageFetcher.restore();
		path = new File(getFilesDir(), "qm.png").getAbsolutePath();
		// initUI must run first because it assigns baffleLay and the fragment fields that the next
		// lines and the detail handler use.
		initUI();
		baffleLay.setVisibility(View.VISIBLE);
		// The result is delivered asynchronously to handler, which hides the loading overlay shown
		// just above.
		new TodoDetailTask(TodosFragmentActivity.this, handler, null)
				.getDetail(todosBean.docunid, todosBean.fromserver,
						todosBean.fromdb);

		//注册一个广播
		registerFileUploadReceiver();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(todosBean.title);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		line = findViewById(R.id.line);

		// The title bar height comes from the shared proportion values rather than the layout
		// file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		rl_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edt_content = (EditText) findViewById(R.id.edt_content);
		btn_send = (Button) findViewById(R.id.btn_send);

		rl_tab_form = (RelativeLayout) findViewById(R.id.rl_tab_form);
		tv_tab_form = (TextView) findViewById(R.id.tv_tab_form);
		rl_tab_form_sel = (RelativeLayout) findViewById(R.id.rl_tab_form_sel);
		rl_tab_flow = (RelativeLayout) findViewById(R.id.rl_tab_flow);
		tv_tab_flow = (TextView) findViewById(R.id.tv_tab_flow);
		rl_tab_flow_sel = (RelativeLayout) findViewById(R.id.rl_tab_flow_sel);

		rl_tab_opinion = (RelativeLayout) findViewById(R.id.rl_tab_opinion);
		tv_tab_opinion = (TextView) findViewById(R.id.tv_tab_opinion);
		rl_tab_opinion_sel = (RelativeLayout) findViewById(R.id.rl_tab_opinion_sel);

		signatureFrameL = (FrameLayout) findViewById(R.id.signatureFrameL);
		signatureLayout = (RelativeLayout) findViewById(R.id.signatureLayout);
		LinearLayout cleanLayout = (LinearLayout) findViewById(R.id.cleanLayout);
		// The drawing pad is created in code and placed inside signatureFrameL; that whole frame
		// is what later gets captured as the signature image.
		mView = new PaintView(this);
		signatureFrameL.addView(mView);
		cleanLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Erases the strokes already committed to the pad's cache bitmap.
				mView.clear();
			}
		});
		img_switch = (ImageView) findViewById(R.id.img_switch);
		img_switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap flips between typing and drawing. The keyboard is hidden when entering
				// drawing mode so it does not cover the pad.
				isSignature = !isSignature;
				setType(isSignature);
				if (isSignature) {
					Helper.hideInputMethod(TodosFragmentActivity.this,
							edt_content);
				}
			}
		});

		baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
		// Loading overlay, shown during the detail request and during a signature upload.
		WaitingForView waiView = new WaitingForView(this);
		baffleLay.addView(waiView);

		mPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mPager.setOffscreenPageLimit(0);

		// Fragments are created fresh here, but after the activity is recreated the fragment
		// manager may hand back restored instances; instantiateItem below swaps those into the
		// fields.
		formFragment = new FormFragment();
		flowFragment = new FlowFragment();
		opinionFragment = new OpinionFragment();
		fragments.add(formFragment);
		fragments.add(flowFragment);
		fragments.add(opinionFragment);

		// Each tab row gets its own listener instance; TabsOnClick tells them apart by view id.
		rl_tab_form.setOnClickListener(new TabsOnClick());
		rl_tab_flow.setOnClickListener(new TabsOnClick());
		rl_tab_opinion.setOnClickListener(new TabsOnClick());

		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After recreation the manager hands back the restored fragment, so keep the fields on it.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				// The casts assume the list order form, flow, opinion; any position other than 0
				// or 1 is treated as the opinion page.
				fragments.set(position, fragment);
				if (position == 0) {
					formFragment = (FormFragment) fragment;
				} else if (position == 1) {
					flowFragment = (FlowFragment) fragment;
				} else {
					opinionFragment = (OpinionFragment) fragment;
				}
				return fragment;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position,
					Object object) {
				super.setPrimaryItem(container, position, object);
			}
		});
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Records the visible page and refreshes the tab highlight, so the tab bar stays
				// in step with the pager.
				currIndex = position;
				setCheckTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSignature) {
					upLoadSignaturePic();
				} else {
					String content = edt_content.getText().toString();
					if (TextUtils.isEmpty(content)) {
						// An empty opinion is accepted only after the user confirms in this
						// dialog. Confirming clears attitude and fileid so no earlier value is
						// sent on.
						final CornerDialog auditDialog = new CornerDialog(
								TodosFragmentActivity.this);
						auditDialog.setTextContent("没有审批意见，是否继续提交？");
						auditDialog.isShowPoorBottomLayout(true);
						auditDialog.setPositiveButton("确定",
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										todosBean.attitude = "";
										todosBean.fileid = "";
										Intent mtintent = new Intent(
												TodosFragmentActivity.this,
												TodoNextActivity.class);
										mtintent.putExtra("data", todosBean);
										startActivityForResult(mtintent, FORRESULT_NEXT);
										auditDialog.dismiss();
									}
								});
						auditDialog.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View view) {
								auditDialog.dismiss();
							}
						});
						auditDialog.showDialog();
					} else {
						// Typed text is sent alone: fileid is cleared so a signature from an
						// earlier upload does not travel with it.
						todosBean.attitude = content;
						todosBean.fileid = "";
						Intent intent = new Intent(TodosFragmentActivity.this,
								TodoNextActivity.class);
						intent.putExtra("data", todosBean);
						startActivityForResult(intent, FORRESULT_NEXT);
					}
				}

			}
		});
	}

	/**
	 * 手签、意见切换
	 */
	private ImageView img_switch;
	/**
	 * Holds the typed text while drawing mode blanks the field, so switching back can restore it.
	 */
	private String contentStr;

	/**
	 * True enters drawing mode: the pad is shown, the typed text is parked in contentStr, and the
	 * field is cleared and made unfocusable so no keyboard appears. False reverses this: it
	 * restores the parked text with the cursor at its end and focuses the field.
	 */
	private void setType(boolean bol) {
		if (bol) {
			img_switch.setImageResource(R.drawable.keyboard_icon);
			signatureLayout.setVisibility(View.VISIBLE);
			edt_content.setHint("请在上方签写审批意见");
			contentStr = edt_content.getText().toString();
			edt_content.setText("");
			edt_content.setFocusable(false);
			edt_content.setFocusableInTouchMode(false);
		} else {
			img_switch.setImageResource(R.drawable.write_icon);
			signatureLayout.setVisibility(View.GONE);
			edt_content.setHint("请输入意见");
			 edt_content.setText(contentStr);
			 try{
			 edt_content.setSelection(contentStr.length());
			 }catch (Exception e){
			 e.printStackTrace();
			 }
			edt_content.setFocusableInTouchMode(true);
			edt_content.setFocusable(true);
			edt_content.requestFocus();
		}
	}

	private void upLoadSignaturePic() {
		// The overlay stays up until FileUploadReceiver reports success or failure.
		baffleLay.setVisibility(View.VISIBLE);
		// The drawing cache of the whole frame is the source image; it is scaled by setImgSize and
		// copied before being written to path.
		signatureFrameL.setDrawingCacheEnabled(true);
		signatureFrameL.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(setImgSize(signatureFrameL
				.getDrawingCache()));
		save(path, bitmap);
		FileBean fb = new FileBean();
		fb.isCamera = true;
		fb.setPath(path);
		fb.setType(7);
		// Each upload gets a fresh random id, hashed by MD5.encode.
		fb.setId(MD5.encode(UUID.randomUUID().toString()));
		List<FileBean> fileL = new ArrayList<FileBean>();
		fileL.add(fb);
		Intent mIntent = new Intent(this, FileUploadService.class);
		// The service receives a one-element list; the upload's outcome comes back through the
		// "fileupload_update_filter" broadcast.
		mIntent.putExtra("list", (Serializable) fileL);
		this.startService(mIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == FORRESULT_NEXT) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Highlights tab curr (indicator visible, selected colour) and dims the other two; case 3
	 * leaves all three dimmed.
	 */
	private void setCheckTab(int curr) {
		switch (curr) {
		case 0:
			rl_tab_form_sel.setVisibility(View.VISIBLE);
			tv_tab_form.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));

			rl_tab_flow_sel.setVisibility(View.INVISIBLE);
			tv_tab_flow.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_opinion_sel.setVisibility(View.INVISIBLE);
			tv_tab_opinion.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			break;
		case 1:
			rl_tab_form_sel.setVisibility(View.INVISIBLE);
			tv_tab_form.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_flow_sel.setVisibility(View.VISIBLE);
			tv_tab_flow.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));

			rl_tab_opinion_sel.setVisibility(View.INVISIBLE);
			tv_tab_opinion.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			break;
		case 2:
			rl_tab_form_sel.setVisibility(View.INVISIBLE);
			tv_tab_form.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_flow_sel.setVisibility(View.INVISIBLE);
			tv_tab_flow.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_opinion_sel.setVisibility(View.VISIBLE);
			tv_tab_opinion.setTextColor(Color.parseColor(TAB_COLOR_SELECTED));
			break;
		case 3:
			rl_tab_form_sel.setVisibility(View.INVISIBLE);
			tv_tab_form.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_flow_sel.setVisibility(View.INVISIBLE);
			tv_tab_flow.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));

			rl_tab_opinion_sel.setVisibility(View.INVISIBLE);
			tv_tab_opinion.setTextColor(Color.parseColor(TAB_COLOR_NORMAL));
			break;
		}
	}

	private Handler handler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				todosBean = (TodosBean) msg.obj;
				if (null == todosBean) {
					// A null bean leaves the fragments without data and the screen otherwise as
					// built.
					return true;
				}
				// These calls need the fragment fields to point at the live instances, which
				// instantiateItem keeps true after recreation.
				formFragment.setData(todosBean);
				flowFragment.setData(todosBean);
				opinionFragment.setData(todosBean);
				// 手签类型 还原手签图片、意见类型还原已提交意见
				if(!TextUtils.isEmpty(todosBean.attitude)){
					// A saved typed opinion takes priority; a saved signature is fetched only when
					// attitude is empty.
					edt_content.setText(todosBean.attitude);
				}else if(!TextUtils.isEmpty(todosBean.fileid)){
					// The saved signature is fetched by its file id and drawn into the pad by
					// signatureHandler once it loads. The screen switches to drawing mode right
					// away.
					FileBean fb = new FileBean();
					fb.setId(todosBean.fileid);
					imageFetcher.loadImage(fb, signatureHandler);
					isSignature = true;
					setType(isSignature);
				}
				// With no actions available the input bar, its divider and the pad are all hidden.
				if (todosBean.actionList == null
						|| todosBean.actionList.size() == 0) {
					bottomLayout.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					signatureLayout.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(TodosFragmentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	});

	/**
	 * Receives the image loaded for a saved signature; a null object leaves the pad unchanged.
	 */
	private Handler signatureHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null) {
				mView.draw((Bitmap) msg.obj);
			}
			return true;
		}
	});

	/**
	 * Same overlay-and-message pattern as handler: what 0 shows a success message and closes the
	 * screen, otherwise msg.obj is the text shown.
	 */
	private Handler saveHandler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				T.showLong(TodosFragmentActivity.this, "暂存成功");
				finish();
			} else {
				T.showLong(TodosFragmentActivity.this, (String) msg.obj);
			}
			return true;
		}
	});

    /**
     * 图片宽高自适应
     */
	public Bitmap setImgSize(Bitmap bitmap) {
		// Keeps the aspect ratio while capping the height at Web_Max_H; images no taller than that
		// keep a scale of 1. Example: a 1080x734 capture gives newHeight 367 and newWidth near
		// 540, so both factors are about 0.5 and createBitmap returns a half-size copy.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = width;
		int newHeight = height;
		if (height > Web_Max_H) {
			newWidth = (int) (Web_Max_H / ((float) height / width));
			newHeight = Web_Max_H;
		}
		float scaleWidht = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * Encodes the bitmap to lossless PNG in memory first, so any existing file at f_filepath is
	 * deleted only after the new bytes are ready.
	 */
	public void save(String f_filepath, Bitmap cachebBitmap) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			cachebBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] buffer = bos.toByteArray();
			if (buffer != null) {
				File f = new File(f_filepath);
				if (f.exists()) {
					f.delete();
				}
				OutputStream os = new FileOutputStream(f);
				os.write(buffer);
				os.close();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Handwriting pad. Finished strokes are painted into an off-screen bitmap (cachebBitmap),
	 * while the stroke in progress lives in path. onDraw shows the bitmap and then the live path
	 * on top.
	 */
	class PaintView extends View {
		private Paint paint;
		private Canvas cacheCanvas;
		private Bitmap cachebBitmap;
		private Path path;
		private float cur_x, cur_y;

		public PaintView(Context context) {
			super(context);
			init();
		}

		private void init() {
			paint = new Paint();
			paint.setAntiAlias(true);
			// Strokes are 3-pixel, anti-aliased, white outlines.
			paint.setStrokeWidth(3.0f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			path = new Path();

			// Starts as a 10x10 bitmap filled black; onSizeChanged enlarges it to the view size
			// once the view is laid out.
			cachebBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
			cacheCanvas.drawColor(Color.BLACK);
		}

		public void clear() {
			if (cacheCanvas != null) {
				// CLEAR mode wipes every pixel to transparent, including the initial black fill.
				cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				invalidate();
			}
		}

		/**
		 * An overload taking a Bitmap, not View.draw(Canvas). It replaces the cache with a bitmap
		 * at least as large as both the old cache and the image. The new bitmap holds only the
		 * image at the top-left, so earlier strokes are not carried over.
		 */
		public void draw(Bitmap bitmap) {
			Bitmap newBitmap = Bitmap.createBitmap(
					Math.max(cachebBitmap.getWidth(), bitmap.getWidth()),
					Math.max(cachebBitmap.getHeight(), bitmap.getHeight()),
					Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(newBitmap);
			cacheCanvas.drawBitmap(bitmap, 0, 0, null);
			cachebBitmap = newBitmap;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The order matters: committed strokes first, then the unfinished path on top.
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The cache only grows. Example: a 10x10 cache and a 720x400 view give a 720x400
			// bitmap with the old content copied to the top-left. A later change to 600x300
			// returns early and keeps the larger bitmap.
			int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
			int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
			if (curW >= w && curH >= h) {
				return;
			}

			if (curW < w)
				curW = w;
			if (curH < h)
				curH = h;

			Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
					Bitmap.Config.ARGB_8888);
			Canvas newCanvas = new Canvas();
			newCanvas.setBitmap(newBitmap);
			if (cachebBitmap != null) {
				newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			cachebBitmap = newBitmap;
			cacheCanvas = newCanvas;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			// A press starts a new subpath at the finger.
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;
			case MotionEvent.ACTION_MOVE:
				// The previous touch point becomes the control point and the new point the end,
				// which gives smoother curves than straight segments between samples.
				path.quadTo(cur_x, cur_y, x, y);
				cur_x = x;
				cur_y = y;
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger bakes the stroke into the cache and empties path, so the
				// stroke is not drawn twice.
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			}
			invalidate();
			// Returning true claims the whole gesture, so move and up events keep arriving.
			return true;
		}
	}

	/**
	 * Tapping a tab moves the pager and updates the highlight directly.
	 */
	private class TabsOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_tab_form: {
				mPager.setCurrentItem(0);
				setCheckTab(0);
			}
				break;
			case R.id.rl_tab_flow: {
				mPager.setCurrentItem(1);
				setCheckTab(1);
			}
				break;
			case R.id.rl_tab_opinion: {
				mPager.setCurrentItem(2);
				setCheckTab(2);
			}
				break;
			}
		}
	}

	private class FileUploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast carries a FileBean under "filebean" with its progress and status.
			// Statuses other than the two checked below only log the progress.
			FileBean fb = (FileBean) intent.getSerializableExtra("filebean");
			int status = fb.getStatus();
			FPLog.d("MyDebug", "进度：" + fb.getProgress() + "% ");
			// 3: 上传失败, 2: 上传成功
			if (status == 3) {
				T.showLong(FPApp.getInstance(), "手签图片上传失败，请重新提交");
				if (baffleLay != null) {
					baffleLay.setVisibility(View.GONE);
				}
			} else if (status == 2) {
				if (baffleLay != null) {
					baffleLay.setVisibility(View.GONE);
				}
				todosBean.fileid = fb.newfileid;
				todosBean.attitude = "";
				Intent intent2 = new Intent(TodosFragmentActivity.this,
						TodoNextActivity.class);
				intent2.putExtra("data", todosBean);
				startActivityForResult(intent2, FORRESULT_NEXT);
			}
		}
	}

	/**
	 * Created lazily, so the same instance is registered here and unregistered in onDestroy.
	 */
	private  FileUploadReceiver fileUploadReceiver; 

	private FileUploadReceiver getFileUploadReceiverInstance() {
		if (fileUploadReceiver == null) {
			fileUploadReceiver = new FileUploadReceiver();
		}
		return fileUploadReceiver;
	}

	private void registerFileUploadReceiver() {
		// Only broadcasts with this action reach FileUploadReceiver.
		IntentFilter filter = new IntentFilter("fileupload_update_filter");
		Helper.registerAppReceiver(this, getFileUploadReceiverInstance(), filter);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when a receiver was created; any failure is logged so destruction still
		// continues.
		if(fileUploadReceiver!=null){
			try {
				this.unregisterReceiver(fileUploadReceiver);
			} catch (Throwable e) {
				e.printStackTrace();
			} 
		}
		super.onDestroy();
	}
}
