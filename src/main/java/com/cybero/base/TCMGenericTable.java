/*
 * Shows the subcategories of one document category as a tappable list. prepareWithFrame looks up
 * the category by the position's categoryID, binds it to an inner adapter that builds one row per
 * subcategory, and styles the list from the module properties. Tapping a row looks the category up
 * again, moves the document to the chosen subcategory and tells the delegate. When
 * renderFullHeight is set, onMeasure grows the list to fit all rows; otherwise the list fills the
 * visible frame. willExit drops the adapter and the module's references.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

public class TCMGenericTable extends TCCModule {

    ListView tableView;
    Bitmap disclosureBitmap;
    boolean showArrowIcon;

    public TCMGenericTable(Context context) {
        super(context);
    }

    public TCMGenericTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCMGenericTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos, HashMap<String, Object> _properties) {
        categoryID = docPos.categoryID;

        super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
        frame = new CGRect(moduleFrame.visibleFrame);
        CGRect tableFrame = new CGRect(moduleFrame.visibleFrame);
        // The table sits at the module's own origin; only the size is kept from the visible frame,
        // and that height later becomes fixedHeight.
        tableFrame.origin = new Point(0, 0);

        tableView = new ListView(_context);
        TCCDocument theDoc = TCCApplication.getInstance().theDoc();
        TCCCategory topCat = theDoc.findCategoryByID(categoryID);
        tableView.setAdapter(new myListAdapter(_context, topCat, _properties));

        if (_properties.get("BackgroundColor") != null) {
            tableView.setBackgroundColor(TCCAppStyles.colorFromString((String) _properties.get("BackgroundColor")));
        }

        // Full-height mode wraps the content height so that onMeasure can set an explicit height;
        // otherwise the list fills the module.
        if (renderFullHeight) {
            tableView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tableView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        tableView.setClickable(true);

        disclosureBitmap = null;
        String ipropertyString = getPropertyString("CellArrowIcon");
        showArrowIcon = getPropertyBool("ShowArrowIconOnAndroid");

        // The disclosure bitmap is loaded only when arrows are enabled and CellArrowIcon names a
        // valid image; otherwise it stays null and the rows get no arrow bitmap.
        if (showArrowIcon) {
            TCCImage imageProperties = null;
            if (ipropertyString != null) imageProperties = new TCCImage(ipropertyString);
            if (imageProperties != null && imageProperties.hasValidImage()) {
                disclosureBitmap = imageProperties.getBitmap(getContext(), 80);
            }
        }

        tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                TCCDocument theDoc = TCCApplication.getInstance().theDoc();
                // The category is fetched again at tap time, and the row position indexes its
                // Subcategories directly, matching the order the adapter's getItem uses.
                TCCCategory topCat = theDoc.findCategoryByID(categoryID);

                TCCCategory cellCat = topCat.Subcategories.get(position);

                TCCDocumentPosition nextPosition = new TCCDocumentPosition();
                nextPosition.categoryID = (int) cellCat.ID;
                // Navigation targets the subcategory itself with node 0; the document position is
                // updated before the delegate is notified.
                nextPosition.nodeID = 0;

                TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
                if (delegate != null) delegate.navigationDidFinish(null, nextPosition);
            }
        });

        addView(tableView, (int) moduleFrame.visibleFrame.size.width, (int) moduleFrame.visibleFrame.size.height);

        // The flag must be stored as a Boolean or the cast fails; the default divider colour is
        // opaque dark grey 0xff444444, and its height is one unit as converted by makePixel.
        if (_properties.get("CellSimpleDeviderLine") != null && (Boolean) _properties.get("CellSimpleDeviderLine")) {
            int cc = 0xff444444;
            if (_properties.get("DividerLineColor") != null) {
                cc = TCCAppStyles.colorFromString(((String) _properties.get("DividerLineColor")).trim());
            }
            tableView.setDivider(new ColorDrawable(cc));
            tableView.setDividerHeight(makePixel(1));
        }

        fixedHeight = (int) (tableFrame.size.height);

        return this;
    }

    public void applyLayout(CGRect frame) {
        if (tableView != null) {
            // In full-height mode the list is laid out to the size onMeasure wrote into its layout
            // params; the passed frame is used only in the other mode.
            if (renderFullHeight) {
                int width = tableView.getLayoutParams().width;
                int height = tableView.getLayoutParams().height;
                tableView.layout(0, 0, width, height);
            } else {
                tableView.layout(0, 0, (int) frame.size.width, (int) frame.size.height);
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Log.d("TCMGenericTable", "onMeasure(): called");

        if (renderFullHeight) {
            ListAdapter listAdapter = tableView.getAdapter();
            if (listAdapter != null) {

                int rw = MeasureSpec.getSize(widthMeasureSpec);
                int desiredWidth = tableView.getWidth();
                int totalHeight = 0;

                // Height of all rows, estimated from the first row
                View view = listAdapter.getCount() > 0 ? listAdapter.getView(0, null, tableView) : null;
                if (view != null) {
                    view.measure(desiredWidth, 0);
                    totalHeight = view.getMeasuredHeight() * listAdapter.getCount();
                }

                ViewGroup.LayoutParams params = tableView.getLayoutParams();
                // With no rows there is no divider either.
                params.height = totalHeight
                        + (tableView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0))
                        + tableView.getPaddingTop() + tableView.getPaddingBottom();

                tableView.setLayoutParams(params);
                // The module reports the full list height so its parent sizes it to show every
                // row; the width is whatever the parent offered.
                setMeasuredDimension(rw, params.height);
            }
        } else {
            setMeasuredDimension((int) (frame.size.width), (int) frame.size.height);
        }
    }

    public void setFrame(CGRect _frame) {
        frame = new CGRect(_frame);

        // Minimum sizes are set only when the list fills a fixed frame, since in full-height mode
        // onMeasure decides the height.
        if (!renderFullHeight) {
            setMinimumWidth((int) _frame.size.width);
            setMinimumHeight((int) _frame.size.height);
        }
    }

    public void willExit() {
        // Drops the references the module holds, detaching the adapter from the list, before the
        // base class runs its own exit; applyLayout checks for the null table afterwards.
        _context = null;
        delegate = null;
        properties = null;
        values = null;
        tableView.setAdapter(null);
        tableView = null;

        super.willExit();
    }

    /**
     * Reads rows straight from the category's Subcategories list, so its count and order follow
     * that list as it stands at each call; fonts, colours, style and cell height are fixed when
     * the adapter is built.
     */
    class myListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private TCCCategory topCat;
        private TCCFont titleFont;
        private int titleFontColor;
        private TCCFont subtitleFont;
        private int subtitleFontColor;

        private String cellStyle;
        private int cellHeight;

        public myListAdapter(Context ctx, TCCCategory cat, HashMap<String, Object> _properties) {
            topCat = cat;
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // TitleFontColor and DescriptionFontColor must be present strings, since they are
            // trimmed before parsing; CellStyle is later compared with equals, so it must be
            // present too.
            titleFont = new TCCFont((String) _properties.get("TitleFont"));
            titleFontColor = TCCAppStyles.colorFromString(((String) _properties.get("TitleFontColor")).trim());

            subtitleFont = new TCCFont((String) _properties.get("DescriptionFont"));
            subtitleFontColor = TCCAppStyles.colorFromString(((String) _properties.get("DescriptionFontColor")).trim());

            cellStyle = (String) _properties.get("CellStyle");

            // Cells default to makePixel(50); a positive CellHeight, which must be stored as a
            // Long, replaces it, while zero or negative values keep the default. This reads the
            // module's properties field, not the map passed in.
            cellHeight = TCMGenericTable.this.makePixel(50);
            if (TCMGenericTable.this.properties.containsKey("CellHeight") && ((Long) TCMGenericTable.this.properties.get("CellHeight")) > 0) {
                cellHeight = TCMGenericTable.this.makePixel(((Long) TCMGenericTable.this.properties.get("CellHeight")).intValue());
            }
        }

        public int getCount() {
            return topCat.Subcategories.size();
        }

        public Object getItem(int position) {
            return topCat.Subcategories.get(position);
        }

        public long getItemId(int position) {

            return topCat.Subcategories.get(position).ID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            int textW = 200;

            if (cellStyle.equals("SingleLineEventStyle")) {
                view = mInflater.inflate(R.layout.list_imagerow, null);

                LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.lvLinearLayout);
                TextView descriptionTextView = (TextView) view.findViewById(R.id.TextViewRow02);

                // The image height fits one title line plus two description lines at 1.2 line
                // spacing, with a floor of makePixel(66): for 16 and 12 point fonts, 19.2 + 28.8 =
                // 48 before conversion. The thumbnail is 4:3 landscape, and the text columns take
                // the remaining screen width less makePixel(20).
                int iHeight = TCMGenericTable.this.makePixelFromSP((int) (titleFont.fontSize * 1.2 + subtitleFont.fontSize * 2 * 1.2));
                if (iHeight < TCMGenericTable.this.makePixel(66)) iHeight = TCMGenericTable.this.makePixel(66);
                int iWidth = iHeight * 4 / 3;
                int sw = TCCApplication.getInstance().getScreenRect().width();
                textW = sw - iWidth - TCMGenericTable.this.makePixel(20);

                // Rows without a description get empty text instead of the styled two-line layout.
                if (topCat.Subcategories.get(position).Description() != null && topCat.Subcategories.get(position).Description().length() > 0) {

                    ViewGroup.LayoutParams param = descriptionTextView.getLayoutParams();
                    param.width = textW;
                    descriptionTextView.setLayoutParams(param);
                    descriptionTextView.setTextSize((int) subtitleFont.fontSize);
                    descriptionTextView.setMaxLines(3);
                    descriptionTextView.setLines(2);
                    descriptionTextView.setTypeface(subtitleFont.font());
                    descriptionTextView.setTextColor(subtitleFontColor);
                    descriptionTextView.setText(topCat.Subcategories.get(position).Description());

                } else descriptionTextView.setText("");


                ImageView leftImageView = (ImageView) view.findViewById(R.id.lvThumbnail);

                ViewGroup.LayoutParams params = leftImageView.getLayoutParams();
                params.height = iHeight;
                params.width = iWidth;
                leftImageView.setLayoutParams(params);

                String ipropertyString = topCat.Subcategories.get(position).Thumbnail();
                TCCImage imageProperties = new TCCImage(ipropertyString);

                // With no valid thumbnail the image is cleared to transparent; a valid image that
                // fails to load only logs, and the layout's default image stays.
                if (imageProperties.hasValidImage()) {
                    Bitmap bm = imageProperties.getBitmap(TCMGenericTable.this.getContext(), iWidth);
                    if (bm == null)
                        Log.e("TCMSingleImage", "image not found: " + imageProperties.filename);
                    else {
                        leftImageView.setScaleType(imageProperties.getScaleType());
                        leftImageView.setImageBitmap(bm);
                    }
                } else {
                    leftImageView.setImageResource(android.R.color.transparent);
                    leftImageView.setMinimumWidth(0);
                }

            } else {
                view = mInflater.inflate(R.layout.list_row, null);
                view.setLayoutParams(new AbsListView.LayoutParams((int) frame.size.width, cellHeight));
                view.setMinimumHeight(cellHeight);
            }

            TextView textView = (TextView) view.findViewById(R.id.TextViewRow01);

            if (cellStyle.equals("SingleLineEventStyle")) {

                ViewGroup.LayoutParams param = textView.getLayoutParams();
                param.width = textW;
                textView.setLayoutParams(param);
            }

            textView.setTextSize((int) titleFont.fontSize);
            textView.setTypeface(titleFont.font());
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(topCat.Subcategories.get(position).Title);
            textView.setTextColor(titleFontColor);

            ImageView rightImageView = (ImageView) view.findViewById(R.id.rightArrowButton);


            // With arrows enabled but no loaded bitmap, the arrow view keeps the layout's own
            // image; with arrows disabled it is hidden but still takes up space.
            if (showArrowIcon) {
                if (disclosureBitmap != null && rightImageView != null) {
                    rightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    rightImageView.setImageBitmap(disclosureBitmap);
                }
            } else if (rightImageView != null)
                rightImageView.setVisibility(View.INVISIBLE);


            return view;
        }
    }
}
