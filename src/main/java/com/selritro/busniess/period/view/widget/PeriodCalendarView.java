/*
 * Draws one month as a seven-column grid of day cells and reports taps on them. setMonthData must
 * run first: it stores the mark bitmaps and the initial selection, builds one PeriodRecord per day
 * of the month and requests layout. onMeasure then sets the height from the number of week rows,
 * and the column width to a seventh of the given width. onDraw walks the records in day order,
 * painting for each a circle coloured by the day's type in PeriodCalendarManager, any joining
 * strips, ring, highlight and mark bitmaps, then the label. A tap is mapped back through the same
 * grid arithmetic, updates the selection and calls the listener.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.business.utils.ColorUtils;
import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.DimenUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.bean.PeriodDay;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.cache.PeriodDataCache;
import com.selritro.busniess.period.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PeriodCalendarView extends View {

    /**
     * All days in current month
     */
    private List<PeriodRecord> days = new ArrayList<>();
    /**
     * Row height
     */
    private int cellHeight;
    /**
     * Width of one of the seven columns: the measured width divided by 7, remainder dropped. It
     * stays zero until the first measure pass.
     */
    private int cellWidth;
    private Paint textPaint;
    /**
     * Paint for background of rectangle and inscribed circle
     */
    private Paint circlePaint;
    /**
     * Label size in pixels (17dp). Each circle centre is lifted a third of this above the label
     * baseline.
     */
    private int textSize;
    /**
     * Radius of circle
     */
    private int circleRadius;
    /**
     * Paint for selected day background
     */
    private Paint highlightPaint;
    /**
     * Paint for period mark bitmap
     */
    private Paint bitmapPaint;
    /**
     * Paint for ring of today
     */
    private Paint arcPaint;
    /**
     * 2dp in pixels. Half of it is the today ring's stroke width and inset, and the full value is
     * the gap between the label baseline and the mark bitmaps.
     */
    private int padding;
    //record position of touch point
    private float downX, downY;
    /**
     * All days count of current month
     */
    private int dayCount;
    /**
     * One-based column of day 1, as returned by DateUtil.getFirstWeekday. A value of 1 puts day 1
     * in column 0, and day index i lands at grid cell i + firstWeekdayOffset - 1.
     */
    private int firstWeekdayOffset;
    private int year, month;
    /**
     * Read once in init and not refreshed afterwards. addDay labels the matching day.
     */
    private int todayYear, todayMonth, todayDay;
    private long todayMillis;
    /**
     * Opaque value from setMonthData, handed back unchanged with every click.
     */
    private int selectedPosition;
    /**
     * Current selection, matched against each day by title rather than by reference.
     */
    private PeriodRecord selectedDay;
    //定义一个监听器，当有item 被点击时，调用
    private OnItemDayClickListener dayClickListener;
    /**
     * Supplied through setMonthData. drawPeriodMarks draws markBitmap or markSelectedBitmap on
     * days held in PeriodDataCache, and periodBitmap on type-3 days.
     */
    private Bitmap markBitmap;
    private Bitmap markSelectedBitmap;
    private Bitmap periodBitmap;

    public PeriodCalendarView(Context context) {
        this(context, null);
    }

    public PeriodCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Row height is fixed at 50dp whatever the width; only the column width follows the
        // measured size.
        cellHeight = DimenUtils.dp2px(context, 50);
        textSize = DimenUtils.dp2px(context, 17);
        padding = DimenUtils.dp2px(context, 2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(padding / 2);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);

        highlightPaint.setColor(ContextCompat.getColor(context, R.color.hf));
        // The shadow gives the selection circle a glow. On hardware-accelerated canvases before
        // API 28, shadow layers apply only to text, which is why the view is switched to a
        // software layer below.
        highlightPaint.setShadowLayer(10, 0, 0, ContextCompat.getColor(context, R.color.ba));
        //disable hardware acceleration
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // The month here uses Calendar.MONTH's zero-based numbering; addDay compares date[1]
        // against it.
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayMillis = DateUtil.toMillis(todayYear, todayMonth, todayDay);
    }

    /**
     * Draws one cell; offset is the day's zero-based index in the month. textPaint is shared by
     * all cells and drawDayBackground may recolour it, so the colour is reset first. The label is
     * drawn last so it sits above the circle.
     */
    private void drawDay(Canvas canvas, PeriodRecord date, int row, int column, int offset) {
        textPaint.setColor(ColorUtils.getColor(R.color.bf));
        textPaint.setTextSize(textSize);
        String day = date.getNote();
        //paint cell vertically center
        float cellX = (cellWidth * column) + (cellWidth / 2.0f);
        // cellY is the label baseline, not the cell centre: a quarter row down, shifted by -ascent
        // - descent and 6dp. Every other shape in the cell is placed relative to it.
        float cellY = row * cellHeight + cellHeight / 4.0f - textPaint.ascent() - textPaint.descent() + DimenUtils.dp2px(getContext(), 6);
        drawDayBackground(canvas, date, day, cellX, cellY, column, offset);
        float dayTextSize = textPaint.measureText(day);
        // Centres the label by shifting it left by half its measured width.
        canvas.drawText(day, cellX - dayTextSize / 2, cellY, textPaint);
    }

    /**
     * 绘制日期 背影
     *
     * @param date 时间
     */
    private void drawDayBackground(Canvas canvas, PeriodRecord date, String day, float cellX, float cellY, int column, int offset) {
        // set background paint style
        circlePaint.setStyle(Paint.Style.FILL);
        // These defaults remain for days with no entry in PeriodCalendarManager.
        circlePaint.setColor(ColorUtils.getColor(R.color.av));

        // The day type is looked up by the formatted-date title built in addDay.
        PeriodDayInfo periodDayInfo = PeriodCalendarManager.getInstance().getDay(date.getTitle());

        boolean isConnectLeft = false, isConnectRight = false;
        boolean isPeriodDay = false;
        if (periodDayInfo != null) {
            // isPeriodDay is set for every type-1 day, whatever the date. Only type 1 can join
            // to its neighbours.
            switch (periodDayInfo.getDateType()) {
                default:
                    textPaint.setColor(ColorUtils.getColor(R.color.bf));
                    circlePaint.setColor(ColorUtils.getColor(R.color.av));
                    break;
                case 1:
                    isPeriodDay = true;
                    // Cycle rank 1 gets its own circle colour; the text colour is the same either
                    // way.
                    if (periodDayInfo.getCycleRank() == 1) {
                        textPaint.setColor(ColorUtils.getColor(R.color.bj));
                        circlePaint.setColor(ColorUtils.getColor(R.color.b1));
                    } else {
                        textPaint.setColor(ColorUtils.getColor(R.color.bj));
                        circlePaint.setColor(ColorUtils.getColor(R.color.az));
                    }


                    // Neighbours are found by shifting the timestamp by 86,400,000 ms and
                    // formatting the result as a title.
                    PeriodDayInfo leftPeriodDayInfo = PeriodCalendarManager.getInstance().getDay(DateUtil.formatDate(date.getTimestamp() - 24 * 60 * 60 * 1000));
                    // There is no left strip in column 0 or on day 1, so a run of type-1 days
                    // never bridges a row break or the month start. For example, a run on days 1–3
                    // joins left only on days 2 and 3.
                    if (leftPeriodDayInfo != null && leftPeriodDayInfo.getDateType() == 1 && column != 0 && offset != 0) {
                        isConnectLeft = true;
                    }
                    PeriodDayInfo rightPeriodDayInfo = PeriodCalendarManager.getInstance().getDay(DateUtil.formatDate(date.getTimestamp() + 24 * 60 * 60 * 1000));
                    // The right strip likewise stops at column 6 and on the month's last day
                    // (offset dayCount - 1).
                    if (rightPeriodDayInfo != null && rightPeriodDayInfo.getDateType() == 1 && column != 6 && offset != dayCount - 1) {
                        isConnectRight = true;
                    }

                    break;
                case 2:
                    textPaint.setColor(ColorUtils.getColor(R.color.bi));
                    circlePaint.setColor(ColorUtils.getColor(R.color.ax));
                    break;
                case 3:
                    textPaint.setColor(ColorUtils.getColor(R.color.bi));
                    circlePaint.setColor(ColorUtils.getColor(R.color.ax));
                    break;
                case 4:
                    textPaint.setColor(ColorUtils.getColor(R.color.bf));
                    circlePaint.setColor(ColorUtils.getColor(R.color.av));
                    break;
            }
        }

        canvas.drawCircle(cellX, cellY - textSize / 3.0f, circleRadius, circlePaint);

        //连接左侧
        if (isConnectLeft) {
            // Fills from the cell edge to the circle centre at full circle height. This joins
            // adjacent type-1 circles into one strip.
            canvas.drawRect(cellX - cellWidth / 2, cellY - textSize / 3.0f - circleRadius, cellX, cellY - textSize / 3.0f + circleRadius, circlePaint);
        }
        //连接右侧
        if (isConnectRight) {
            // Mirror of the left strip, from the circle centre to the right cell edge. Two joined
            // neighbours together fill the gap between their circles.
            canvas.drawRect(cellX, cellY - textSize / 3.0f - circleRadius, cellX + cellWidth / 2, cellY - textSize / 3.0f + circleRadius, circlePaint);
        }

        if ("今".equals(day) && periodDayInfo != null && periodDayInfo.getDateType() == 1) {
            // White ring, inset by half the padding, drawn only when the day is labelled "今" and
            // is type 1.
            RectF rectF = new RectF(cellX - circleRadius + padding / 2, cellY - textSize / 3.0f - circleRadius + padding / 2, cellX + circleRadius - padding / 2, cellY - textSize / 3.0f + circleRadius - padding / 2);
            canvas.drawArc(rectF, 0, 360, true, arcPaint);
        }

        //设置选中背景
        if (selectedDay != null && selectedDay.getTitle().equals(date.getTitle())) {
            // The highlight circle is 2dp larger than the day circle and is painted over it and
            // the ring. For type-1 days, the label that drawDay draws afterwards takes colour b1.
            canvas.drawCircle(cellX, cellY - textSize / 3.0f, circleRadius + DensityUtils.dp2px(2), highlightPaint);
            if (isPeriodDay) {
                textPaint.setColor(ColorUtils.getColor(R.color.b1));
            }
        }


        //绘制 标记
        drawPeriodMarks(canvas, date, cellX, cellY, periodDayInfo);
    }

    /**
     * 绘制标记标签
     *
     * @param date
     * @param cellX
     * @param cellY
     * @param periodDayInfo
     */
    private void drawPeriodMarks(Canvas canvas, PeriodRecord date, float cellX, float cellY, PeriodDayInfo periodDayInfo) {

        // The first flag is set for type 3; the second for type 1 with cycle rank 1. A single day
        // can never have both.
        boolean isOvulationDay = false;
        boolean isRecordedPeriod = false;
        if (periodDayInfo != null) {
            if (3 == periodDayInfo.getDateType()) {
                isOvulationDay = true;
            }
            if (1 == periodDayInfo.getDateType() && periodDayInfo.getCycleRank() == 1) {
                isRecordedPeriod = true;
            }

        }

        // A day is marked when PeriodDataCache holds its title.
        boolean isMark = PeriodDataCache.getInstance().contains(date.getTitle());
        // selectedDay must be set by this point, since its title is read directly.
        boolean isSelected = date.getTitle().equals(selectedDay.getTitle()) ? true : false;

        //绘制标记
        if (isMark) {
            // Unselected type-1 days of cycle rank 1 use markSelectedBitmap. Every other marked
            // day, including the selected one, uses markBitmap.
            if (isRecordedPeriod && !isSelected) {
                int markOffset;
                // On a type-3 day the mark ends at the centre so periodBitmap can start there;
                // otherwise it is centred. For example, a 24px mark with cellX 100 spans 76–100 on
                // type 3 and 88–112 otherwise.
                if (isOvulationDay) {
                    markOffset = markSelectedBitmap.getWidth();
                } else {
                    markOffset = markSelectedBitmap.getWidth() / 2;
                }
                canvas.drawBitmap(markSelectedBitmap, cellX - markOffset, cellY + padding, bitmapPaint);
            } else {
                int markOffset;
                if (isOvulationDay) {
                    markOffset = markBitmap.getWidth();
                } else {
                    markOffset = markBitmap.getWidth() / 2;
                }
                canvas.drawBitmap(markBitmap, cellX - markOffset, cellY + padding, bitmapPaint);
            }
        }

        //绘制特殊日标记
        if (isOvulationDay) {
            // periodBitmap starts at the centre when a mark sits to its left, and is centred
            // otherwise. Both bitmaps hang padding below the baseline.
            int periodMarkOffset = 0;
            if (!isMark) {
                periodMarkOffset = periodBitmap.getWidth() / 2;
            }
            canvas.drawBitmap(periodBitmap, cellX - periodMarkOffset, cellY + padding, bitmapPaint);
        }

    }

    /**
     * Builds one PeriodRecord from {year, month, day}. Its timestamp comes from DateUtil, and its
     * title is formatted from that timestamp; the title is the key for both caches and for
     * selection matching. The note is the label text.
     */
    private void addDay(int[] date) {
        PeriodRecord day = new PeriodRecord();
        day.setMarkedDays(date);
        long millis = DateUtil.toMillis(date[0], date[1], date[2]);
        day.setTimestamp(millis);
        day.setTitle(DateUtil.formatDate(day.getTimestamp()));
        // Today shows "今" instead of its number, and drawDayBackground keys the ring on this
        // label.
        if (date[0] == todayYear && date[1] == todayMonth && date[2] == todayDay) {
            day.setNote("今");
        } else {
            day.setNote(String.valueOf(date[2]));
        }
        days.add(day);
    }

    private void measureCells(int widthMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Spare pixels are left at the right edge; for example, 1081px gives 154px columns with
        // 3px unused.
        cellWidth = measureWidth / 7;
        // Fixed at 20dp, independent of the column width.
        circleRadius = DimenUtils.dp2px(getContext(), 20);
    }

    /**
     * position is handed back unchanged to the click listener. The bitmaps are drawn as given for
     * marked and type-3 days.
     */
    public void setMonthData(int year, int month, Bitmap markBitmap, Bitmap markSelectedBitmap, Bitmap periodBitmap, int position, PeriodRecord today) {
        this.selectedPosition = position;
        this.markBitmap = markBitmap;
        this.markSelectedBitmap = markSelectedBitmap;
        this.periodBitmap = periodBitmap;
        // The passed record becomes the initial selection and is compared with each day by title.
        selectedDay = today;
        // Days are rebuilt from scratch. setYearMonth must run before the loop because it sets
        // dayCount.
        days.clear();
        setYearMonth(year, month);
        for (int i = 0; i < dayCount; i++) {
            addDay(new int[]{this.year, this.month, i + 1});
        }
        // Layout is requested because the row count, and so the height, can differ between months.
        requestLayout();
    }

    private void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // dayCount and firstWeekdayOffset drive measuring, drawing and hit-testing alike.
        dayCount = DateUtil.getDaysInMonth(this.year, this.month);
        firstWeekdayOffset = DateUtil.getFirstWeekday(this.year, this.month);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //calculate how many rows in current month
        int rows = (dayCount + firstWeekdayOffset - 2) / 7 + 1;
        // rows is the last day's row plus one. For example, 31 days with offset 3 give 32/7 + 1 =
        // 5 rows; before setMonthData, 0 and 0 give -2/7 + 1 = 1 row.
        final int heightSize = cellHeight * rows;
        // The height is forced EXACTLY, whatever the parent's height spec.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        measureCells(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dayCount; i++) {
            // Column and row of day index i, the inverse of handleClick's formula. With offset 3,
            // day 1 (i = 0) lands at column 2, row 0.
            int x = (i + firstWeekdayOffset - 1) % 7;
            int y = (i + firstWeekdayOffset - 1) / 7;
            // Indexes without a record are skipped.
            if (i < days.size()) {
                PeriodRecord day = days.get(i);
                drawDay(canvas, day, y, x, i);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                //record touch point position
                downX = event.getX();
                downY = event.getY();
                break;
            // A tap counts only if the finger moved under 10px on each axis; the click point is
            // the midpoint of down and up.
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // make sure that the finger not move
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    //use the average of the two touch point positions
                    int averageX = (int) (upX + downX) / 2;
                    int averageY = (int) (upY + downY) / 2;
                    handleClick(averageX, averageY);
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the framework deliver the
        // matching ACTION_UP.
        return true;
    }

    private void handleClick(int x, int y) {
        int column = x / cellWidth;
        //same as the way of column
        int row = y / cellHeight;
        // Inverts onDraw's placement. With offset 3, a tap at row 0, column 1 gives -1 and is
        // ignored; row 0, column 2 gives 0, which is day 1.
        int whichDay = row * 7 + column - firstWeekdayOffset + 1;
        PeriodRecord day = null;
        if (whichDay >= 0 && whichDay < days.size()) {
            day = days.get(whichDay);
        }
        if (day == null) {
            return;
        }
        // Selection changes and the view redraws only when a listener is set. The listener is
        // called before selectedDay is updated.
        if (dayClickListener != null) {
            dayClickListener.onItemDayClick(day, selectedPosition);
            selectedDay = day;
            postInvalidate();
        }
    }


    //定义事件回调接口
    public interface OnItemDayClickListener {
        /**
         * Receives the tapped day and the position given to setMonthData.
         */
        void onItemDayClick(PeriodRecord date, int position);
    }

    //向外部暴露设置事件的方法
    public void setOnItemDayClick(OnItemDayClickListener onItemDayClickListener) {
        this.dayClickListener = onItemDayClickListener;
    }

    /**
     * 旧月历的点击回调，带上被点月份在屏幕上的底边位置
     */
    public interface DayClickListener {
        void onDayClick(PeriodDay periodDay, int childViewBottomPos);
    }
}
