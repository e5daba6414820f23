/*
 * ViewGroup that lays out one square cell per data item. setImagesData rebuilds the children
 * through the adapter and fixes the column and row counts. onMeasure derives a square cell size
 * from the available width and, for exact heights, from the available height. onLayout centres the
 * whole grid and moves a short last row to the middle. The adapter must be set before the data, or
 * no children are created.
 */
package com.cyvonia.nmgfp.android.phone.check.groupimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.nmgfp.android.phone.base.util.DensityUtil;
import com.cyvonia.nmgfp.android.phone.home.view.CircleTextImageView;

import java.util.List;

/**
 * 九宫格图片展示（多人头像）：一张占满，二到四张两列，更多三列；末行不满时居中。
 * 图片由NineGridImageViewAdapter生成并加载。
 */
public class NineGridImageView<T> extends ViewGroup {

    // 图片间距
    private int gap;
    // 未给定宽度时每格的大小
    private int defaultGridSize;

    private int columnCount;
    private int rowCount;
    private int gridSize;

    private List<T> imgDataList;
    private NineGridImageViewAdapter<T> adapter;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = DensityUtil.dip2px(context, 2);
        defaultGridSize = DensityUtil.dip2px(context, 20);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置图片数据，没有数据时隐藏。需先setAdapter
     */
    public void setImagesData(List<T> lists) {
        removeAllViews();
        imgDataList = lists;
        if (lists == null || lists.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int size = lists.size();
        // One item takes one column, two to four items use two columns, and five or more use
        // three. For example, 5 items give 3 columns and (5 + 2) / 3 = 2 rows.
        columnCount = size == 1 ? 1 : (size <= 4 ? 2 : 3);
        rowCount = (size + columnCount - 1) / columnCount;

        if (adapter != null) {
            for (int i = 0; i < size; i++) {
                CircleTextImageView imageView = adapter.generateImageView(getContext());
                addView(imageView, generateDefaultLayoutParams());
                adapter.onDisplayImage(getContext(), imageView, lists.get(i));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        if (imgDataList == null || imgDataList.isEmpty()) {
            setMeasuredDimension(0, 0);
            return;
        }
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        // Without a width limit every cell gets the default size. Otherwise the width, less
        // padding and gaps, is split among the columns: 100 px with 2 columns and a 4 px gap gives
        // (100 - 4) / 2 = 48.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            gridSize = defaultGridSize;
            width = gridSize * columnCount + gap * (columnCount - 1) + hPadding;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            gridSize = (width - hPadding - gap * (columnCount - 1)) / columnCount;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            // 格子在给定高度里也要放得下
            int maxGrid = (height - vPadding - gap * (rowCount - 1)) / rowCount;
            if (maxGrid < gridSize) {
                gridSize = maxGrid;
            }
        } else {
            height = gridSize * rowCount + gap * (rowCount - 1) + vPadding;
        }
        // Padding larger than the available space can make the size negative, so it is floored at
        // 0 before the child spec is built.
        if (gridSize < 0) {
            gridSize = 0;
        }
        int childSpec = MeasureSpec.makeMeasureSpec(gridSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int cell = gridSize + gap;
        // The grid extent is the row or column count times the cell size, minus the one trailing
        // gap. The space left over is split evenly on both sides.
        int gridHeight = rowCount * cell - gap;
        // 整个格子在控件里居中
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - gridHeight) / 2;
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (columnCount * cell - gap)) / 2;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int row = i / columnCount;
            int column = i % columnCount;
            // 末行不满时居中
            int inRow = Math.min(columnCount, childCount - row * columnCount);
            // A short last row is moved right by half the missing cells: 5 items in 3 columns
            // leave 2 in the second row, shifting it by cell / 2.
            int offset = (columnCount - inRow) * cell / 2;
            int childLeft = left + offset + column * cell;
            int childTop = top + row * cell;
            child.layout(childLeft, childTop, childLeft + gridSize, childTop + gridSize);
        }
    }
}
