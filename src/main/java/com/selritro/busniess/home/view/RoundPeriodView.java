/*
 * Draws a circular cycle dial from a list of PeriodRecord items. setData turns each record into a
 * PeriodInfo placed at an equal angle, clockwise around a ring starting from the top. loadPeriods
 * fills the list and the index and date fields, updateProgress turns those into arc angles, and
 * then the view is invalidated; setData and reset keep that order. onDraw layers the ring, dots
 * for predicted-period days, a gradient arc up to the last period day, an arc over the fertile
 * window with an ovulation marker, day labels, and highlights for today and the selected day. A
 * tap picks the nearest day for the listener, and computePregnancyRate writes a probability text
 * using the fertile and ovulation dates recorded during loading.
 */
package com.selritro.busniess.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.business.app.config.UserConfig;
import com.base.lib.common.utils.DimenUtils;
import com.base.lib.common.utils.TimeUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.bean.DateInfo;
import com.selritro.busniess.home.bean.PeriodInfo;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.utils.PeriodDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoundPeriodView extends View {

    /**
     * Milliseconds in one day, used to turn date differences into whole day counts in
     * computePregnancyRate.
     */
    private final long millisPerDay = 86400000L;
    /**
     * Pattern used to parse the date strings from the records back into Date objects when
     * computing the pregnancy rate.
     */
    private final String dateFormat = "yyyyMMdd";
    private Paint ringPaint;//背景环
    private Paint dotPaint;//预计例假日期圆点
    private Paint progressPaint;//进度条
    private Paint selectedArcPaint;//易孕期
    private Paint indicatorPaint;
    private Paint textPaint;//日期文本
    private Paint backgroundPaint;//今日背景
    private Paint todayPaint;//今日圆点
    private RectF arcRect;
    private float radius;//内圆半径
    private int margin = 0;//边距
    private int viewSize = 0;//控件大小
    private int ringWidth = 0;//背景环宽度
    private int dotRadius = 0;//圆点半径
    private int lastPeriodIndex = 0;//最后一个例假日期索引
    private int fertileStartIndex = 0;//第一个易孕期日期索引
    private int fertileEndIndex = 0;//最后一个易孕期日期索引

    private String firstPeriodDate;
    private String lastPeriodDate;
    private String fertileStartDate;
    private String fertileEndDate;
    private String nextPeriodDate;
    private String ovulationDate;

    private float touchRadius;//触摸半径
    private float periodSweep;//易孕期弧线角度
    private float selectedStartAngle;//易孕期弧线起始角度
    private float progressSweep;//经期进度弧线角度

    /**
     * Start and end colors of the progress-arc gradient; this initializer runs after the super
     * constructor has set the context, so getContext() is usable here.
     */
    private int[] gradientColors = new int[]{getContext().getResources().getColor(R.color.d_), getContext().getResources().getColor(R.color.d9)};

    private float dayTextSize = 0;//日期文本大小
    private float smallTextSize = 0;//月份文本大小
    private float todayTextSize = 0;//今日文本大小

    /**
     * Position of the ovulation-day (type 3) point; updateProgress copies it into
     * indicatorX/indicatorY.
     */
    private PointF ovulationPoint = null;//中间指示圆指针位置

    private List<PeriodInfo> periods = new ArrayList<>();//日期信息
    private PeriodInfo todayInfo = null;
    private PeriodInfo selectedInfo = null;

    private int whiteColor;//白色
    private int blackColor;//黑色
    private int primaryColor;//主要颜色
    private int accentColor;//强调颜色
    private float strokeInset;//描边内聚

    /**
     * Center of the ovulation marker; drawSelectedArc only draws it when both values are positive,
     * so the zeros set by reset hide it.
     */
    private float indicatorX;
    private float indicatorY;

    private float defaultX;//默认圆点位置
    private float defaultY;//默认圆点位置

    private OnPeriodSelectedListener listener;//选中监听

    /**
     * The parent's measure specs are ignored: the view is always a square whose side is the screen
     * width computed in init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {//控件大小
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(viewSize,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewSize,
                        MeasureSpec.EXACTLY));
    }

    public RoundPeriodView(Context context) {
        super(context);
        init(context);
    }

    public RoundPeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundPeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All geometry is computed once here from the screen width, and every later position (points,
     * arcs, gradient) depends on these values.
     */
    private void init(Context context) {
        Resources resources = context.getResources();
        //默认大小
        margin = com.base.business.utils.DensityUtils.dp2px(30);//边距30dp
        viewSize = ViewUtils.getScreenWidth(context);//屏幕宽度
        ringWidth = DimenUtils.dp2px(context, 43);//背景环宽度
        touchRadius = ringWidth / 2.0F;
        dotRadius = DimenUtils.dp2px(context, 2);//2dp
        radius = viewSize - margin * 2;
        // This is the radius of the ring's center line, where the day points sit; e.g. width
        // 1080px, margin 90px, ringWidth 129px gives (1080-180)/2 - 64.5 = 385.5px.
        radius = radius / 2 - ringWidth / 2.0F;//内圆半径=（宽度-总边距）/2-背景环半径大小
        dayTextSize = DimenUtils.dp2px(context, 13.0F);
        smallTextSize = DimenUtils.dp2px(context, 8.0F);
        todayTextSize = DimenUtils.dp2px(context, 16.0F);
        strokeInset = DimenUtils.dp2px(context, 2);
        whiteColor = resources.getColor(android.R.color.white);
        blackColor = resources.getColor(android.R.color.black);
        primaryColor = resources.getColor(R.color.d_);//主要颜色
        accentColor = resources.getColor(R.color.bz);//强调颜色

        //背景环Rect
        arcRect = new RectF(margin + ringWidth / 2.0F
                , margin + ringWidth / 2.0F
                , viewSize - margin - ringWidth / 2.0F
                , viewSize - margin - ringWidth / 2.0F);

        //默认指示点位置（表盘240°位置）
        double angleDegree = 240;
        // Angles run clockwise from 12 o'clock: x = centerX + r·sin(a), y = top + r - r·cos(a),
        // where top + r is the center. At 240° sin = -0.866 and cos = -0.5, so the point sits left
        // of and below the center.
        defaultX = (viewSize / 2.0F) + (float) (radius * Math.sin(Math.toRadians(angleDegree)));
        defaultY = (margin + ringWidth / 2.0F) + (float) (radius - (radius * Math.cos(Math.toRadians(angleDegree))));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(resources.getColor(R.color.ez));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(resources.getColor(R.color.bx));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(resources.getColor(android.R.color.white));

        todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setColor(resources.getColor(R.color.ez));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        selectedArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedArcPaint.setStyle(Paint.Style.STROKE);
        selectedArcPaint.setStrokeWidth(ringWidth);
        selectedArcPaint.setStrokeJoin(Paint.Join.ROUND);
        selectedArcPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedArcPaint.setColor(resources.getColor(R.color.bz));

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(resources.getColor(R.color.c0));
        int stroke = DimenUtils.dp2px(context, 1);//描边1dp
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(resources.getColor(android.R.color.white));//默认白色
        textPaint.setStrokeWidth(stroke);
        textPaint.setTextAlign(Paint.Align.CENTER);//水平居中

        // With the list still empty this always takes the default branch of updateProgress: 90°
        // arcs and the indicator at the 240° position.
        updateProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: each layer paints over the previous one, so the today and
        // selected discs cover the ring, arcs and labels beneath them.
        super.onDraw(canvas);
        drawRing(canvas);
        drawDots(canvas);
        drawProgress(canvas);
        drawSelectedArc(canvas);
        drawDayLabels(canvas);
        drawToday(canvas);
        drawSelected(canvas);
    }

    private void drawRing(Canvas canvas) {
        canvas.drawArc(arcRect, 0, 360, false, ringPaint);
    }

    private void drawDots(Canvas canvas) {
        if (periods.size() > 0) {
            for (PeriodInfo period : periods) {
                // Predicted-period days get a small dot instead of a number; drawDayLabels skips
                // the same type.
                if (period.getDateType() == 4) {//预计例假
                    if (period.getPointF() != null) {
                        canvas.drawCircle(period.getPointF().x, period.getPointF().y, dotRadius, dotPaint);
                    }
                }
            }
        }
    }

    private void drawProgress(Canvas canvas) {
        // Canvas angles start at 3 o'clock, so 270 is 12 o'clock, the position of index 0 in
        // angleOf.
        canvas.drawArc(arcRect, 270, progressSweep, false, progressPaint);
    }

    private void drawSelectedArc(Canvas canvas) {
        // selectedStartAngle already has the -90° shift applied in updateProgress, so it lines up
        // with the point angles.
        canvas.drawArc(arcRect, selectedStartAngle, periodSweep, false, selectedArcPaint);
        if (indicatorX > 0 && indicatorY > 0) {
            // The marker's radius is strokeInset smaller than half the ring width, so it sits
            // inside the ring.
            canvas.drawCircle(indicatorX, indicatorY, ringWidth / 2.0F - strokeInset, indicatorPaint);//排卵日指示圆点
        }
    }

    private void drawDayLabels(Canvas canvas) {
        for (PeriodInfo period : periods) {
            PointF point = period.getPointF();
            String labelText = period.getDateInfo().getDay();
            if (period.getDateType() != 4) {
                textPaint.setColor(whiteColor);
                textPaint.setTextSize(dayTextSize);
                // Adding half the text size to the baseline roughly centers the number vertically
                // on the point.
                canvas.drawText(labelText, point.x, point.y + textPaint.getTextSize() / 2, textPaint);
            }
        }
    }

    /**
     * A white disc is drawn first, then a smaller disc in a color chosen by today's type, leaving
     * a white rim of strokeInset width.
     */
    private void drawToday(Canvas canvas) {
        if (todayInfo != null) {
            PointF periodPoint = todayInfo.getPointF();
            textPaint.setColor(blackColor);
            textPaint.setTextSize(todayTextSize);
            //今日白色背景
            canvas.drawCircle(periodPoint.x, periodPoint.y, ringWidth / 2.0F - strokeInset, backgroundPaint);
            // Types 1 and 2 get white text on a colored disc, and type 4 gets black text; other
            // types keep the black text set above.
            switch (todayInfo.getDateType()) {
                case 1://经期文字高亮
                    textPaint.setColor(whiteColor);
                    todayPaint.setColor(primaryColor);
                    break;
                case 2://易孕期文字高亮
                    textPaint.setColor(whiteColor);
                    todayPaint.setColor(accentColor);
                    break;
                case 4://下一次例假颜色为黑色
                    todayPaint.setColor(getContext().getResources().getColor(R.color.ez));
                    textPaint.setColor(blackColor);
                    break;
            }
            //高亮今日背景
            canvas.drawCircle(periodPoint.x, periodPoint.y, ringWidth / 2.0F - strokeInset * 2, todayPaint);
            // The single character "今" is drawn in place of the day number, with its baseline
            // pushed down three insets to center it.
            canvas.drawText("今", periodPoint.x, periodPoint.y + strokeInset * 3, textPaint);
        }
    }

    /**
     * This runs after drawToday. When the selected day is today, its white disc covers today's
     * colored disc and "今" is redrawn in black.
     */
    private void drawSelected(Canvas canvas) {
        if (selectedInfo != null) {
            PointF posPoint = selectedInfo.getPointF();
            DateInfo dateInfo = selectedInfo.getDateInfo();
            canvas.drawCircle(posPoint.x, posPoint.y, ringWidth / 2.0F - strokeInset, backgroundPaint);//高亮背景
            //判断今日和选中日期
            if (todayInfo != null && todayInfo.getDateInfo().getDate().equals(dateInfo.getDate())) {
                textPaint.setColor(blackColor);
                textPaint.setTextSize(todayTextSize);
                canvas.drawText("今", posPoint.x, posPoint.y + strokeInset * 3, textPaint);
            } else {
                // The text color follows the day type: period, predicted period, or
                // ovulation/fertile.
                switch (selectedInfo.getDateType()) {
                    case 1:
                        textPaint.setColor(primaryColor);//例假
                        break;
                    case 4:
                        textPaint.setColor(blackColor);//预计例假
                        break;
                    case 3:
                    case 2:
                        textPaint.setColor(accentColor);//排卵日,易孕期
                        break;
                }
                //显示顶部月份
                String month = PeriodDateUtils.getMonthText(dateInfo.getTime());

                textPaint.setTextSize(smallTextSize);
                canvas.drawText(month, posPoint.x, posPoint.y - textPaint.getTextSize() / 2 + strokeInset / 2, textPaint);
                textPaint.setTextSize(dayTextSize);
                //日期显示在中间偏下
                canvas.drawText(dateInfo.getDay(), posPoint.x, posPoint.y + textPaint.getTextSize() - strokeInset / 2, textPaint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view;
        // selection only happens on ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                for (PeriodInfo period : periods) {
                    PointF p = period.getPointF();
                    // The hit box is a square of half the ring width on each side of a point. The
                    // first matching day in list order wins because of the break.
                    if (x >= p.x - touchRadius && x <= p.x + touchRadius && //触摸X范围
                            y >= p.y - touchRadius && y <= p.y + touchRadius) {//触摸Y范围
                        selectedInfo = period;
                        if (listener != null) {//触发点击事件
                            listener.onSelected(selectedInfo);
                        }
                        break;
                    }
                }
                // The redraw is requested even when no day was hit; selectedInfo is then left
                // unchanged.
                postInvalidate();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置最新数据显示
     *
     * @param periods 日期记录列表
     */
    public void setData(List<PeriodRecord> periods) {
        // A null or empty list leaves the current drawing and state untouched, unlike reset, which
        // clears it.
        if (periods == null || periods.size() == 0) {
            return;
        }
        loadPeriods(periods);
        updateProgress();
        postInvalidate();
        // The listener receives today's info, which is null when no record falls on today.
        if (listener != null) {
            listener.onSelected(todayInfo);
        }
    }

    /**
     * 重置/刷新控件
     */
    public void reset() {
        // After everything is cleared, updateProgress falls into its default branch because the
        // list is empty, so the placeholder arcs reappear.
        periods.clear();
        firstPeriodDate = "";
        lastPeriodDate = "";
        fertileStartDate = "";
        fertileEndDate = "";
        nextPeriodDate = "";
        ovulationDate = "";
        fertileStartIndex = 0;
        fertileEndIndex = 0;
        ovulationPoint = null;
        todayInfo = null;
        selectedInfo = null;
        indicatorX = 0;
        indicatorY = 0;
        updateProgress();
        postInvalidate();
    }

    /**
     * The per-load fields are cleared first so that the "first seen" checks below
     * (TextUtils.isEmpty) start fresh for each load.
     */
    private void loadPeriods(List<PeriodRecord> periods) {
        this.periods.clear();
        firstPeriodDate = "";
        lastPeriodDate = "";
        fertileStartDate = "";
        fertileEndDate = "";
        nextPeriodDate = "";
        ovulationDate = "";
        fertileStartIndex = 0;
        fertileEndIndex = 0;
        indicatorX = 0;
        indicatorY = 0;
        ovulationPoint = null;
        todayInfo = null;
        selectedInfo = null;
        Calendar calendar = Calendar.getInstance();
        //计算Point
        for (int i = 0; i < periods.size(); i++) {
            PeriodRecord model = periods.get(i);
            PeriodInfo periodInfo = new PeriodInfo();
            periodInfo.setDateType(model.getDateType());
            DateInfo dateInfo = new DateInfo();
            dateInfo.setTime(model.getTime());
            dateInfo.setDate(model.getDate());
            calendar.setTimeInMillis(model.getTime());
            dateInfo.setDay(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            periodInfo.setDateInfo(dateInfo);
            periodInfo.setPeriodPrompt(model.getPrompt());

            // Each record gets an equal slice of the circle; e.g. with 28 records, index 7 is at
            // 90°, so the point lies at 3 o'clock: x = center + r, y = center.
            double angle = angleOf(i, periods.size());

            float posX = (viewSize / 2.0F) + (float) (radius * Math.sin(angle));
            float posY = (margin + ringWidth / 2.0F) + (float) (radius - (radius * Math.cos(angle)));
            PointF point = new PointF();
            point.x = posX;
            point.y = posY;
            periodInfo.setPointF(point);

            switch (model.getDateType()) {
                case 1://例假
                    // firstPeriodDate keeps the first period day seen, while lastPeriodIndex and
                    // lastPeriodDate are overwritten by each later one and end at the last.
                    if (TextUtils.isEmpty(firstPeriodDate)) {//本次连续例假开始日期
                        firstPeriodDate = model.getDate();
                    }
                    lastPeriodIndex = i;//最后一个例假日期索引
                    lastPeriodDate = model.getDate();
                    break;
                case 2://易孕期
                    // The first fertile day sets the start index and date; every later fertile day
                    // overwrites the end index and date, so they end at the last one.
                    if (TextUtils.isEmpty(fertileStartDate)) {//例假日后第一个易孕期日期
                        fertileStartIndex = i;//第一索引日期
                        fertileStartDate = model.getDate();
                    } else {//例假日后最后一个易孕期日期
                        fertileEndIndex = i;//最后索引日期
                        fertileEndDate = model.getDate();
                    }
                    break;
                case 3://排卵日
                    ovulationPoint = point;
                    ovulationDate = model.getDate();
                    break;
                case 4://预计例假
                    nextPeriodDate = model.getDate();
                    break;
            }
            // A record dated today becomes both the today highlight and the initial selection.
            if (TimeUtils.isToday(model.getTime())) {
                todayInfo = periodInfo;
                selectedInfo = periodInfo;
            }
            this.periods.add(periodInfo);
        }
    }

    /**
     * Returns the index's share of 360° in radians, measured clockwise from the top; size 0
     * returns 0.
     */
    private double angleOf(int index, int size) {
        if (size == 0) {
            return 0;
        } else {
            return Math.toRadians(360F / size * index);
        }
    }

    private void updateProgress() {
        // Example with 28 days, lastPeriodIndex 4, and fertile indexes 10 to 15: the progress
        // sweep is 51.4°, the fertile start is 128.6 - 90 = 38.6° on the canvas, and the fertile
        // sweep is 64.3°.
        if (UserConfig.isPeriodSet() && periods.size() > 0) {
            //经期进度弧线角度
            progressSweep = 360f / periods.size() * lastPeriodIndex;
            //易孕期弧线起始角度
            selectedStartAngle = 360f / periods.size() * fertileStartIndex - 90;
            //易孕期弧线角度（终点索引-起点索引）
            periodSweep = 360f / periods.size() * fertileEndIndex - 360f / periods.size() * fertileStartIndex;

            if (ovulationPoint != null) {
                indicatorX = ovulationPoint.x;
                indicatorY = ovulationPoint.y;
            }
        } else {
            // Without set-up period data, each arc spans a fixed 90°. Progress runs from 12 to 3
            // o'clock and the fertile arc from 6 to 9 o'clock, and the 240° indicator falls inside
            // that fertile arc.
            progressSweep = 90;
            selectedStartAngle = 90;
            periodSweep = 90;
            indicatorX = defaultX;
            indicatorY = defaultY;
        }
        // The gradient runs from the top of the ring's center line to the right edge at the
        // center's height, and is mirrored beyond that span.
        progressPaint.setShader(new LinearGradient((float) (viewSize / 2), (float) margin + ringWidth / 2, (float) viewSize, (float) margin + ringWidth / 2 + radius, gradientColors, null, Shader.TileMode.MIRROR));
    }

    /**
     * 应用怀孕机率
     *
     * @param pointInfo 日期信息
     */
    public void applyPregnancyRate(PeriodInfo pointInfo) {
        // Only delegates; the result is stored on the passed PeriodInfo rather than returned.
        computePregnancyRate(pointInfo);
    }

    /**
     * 计算怀孕机率
     *
     * @param pointInfo 日期信息
     */
    public void computePregnancyRate(PeriodInfo pointInfo) {
        // The record's date string is parsed with the yyyyMMdd pattern; the fertile and ovulation
        // strings below are parsed the same way.
        Date date = TimeUtils.parseDate(pointInfo.getDateInfo().getDate(), dateFormat);//日期
        String probability = "怀孕机率 ";
        switch (pointInfo.getDateType()) {
            // Ovulation and period days get fixed percentages; fertile and predicted-period days
            // are derived from their distance to the fertile window.
            case 3://排卵日
                probability += "54%";
                break;
            case 1://例假
                probability += "1%";
                break;
            case 2://易孕期
                long fertileGapDays;//计算单位用毫秒
                // Before ovulation, the distance is counted from the fertile start; from ovulation
                // on, it is counted to the fertile end. The rate therefore rises toward the
                // ovulation day from both sides.
                if (date.before(TimeUtils.parseDate(ovulationDate, dateFormat))) {
                    //如果选中日期在排卵日之前
                    fertileGapDays = date.getTime() - TimeUtils.parseDate(fertileStartDate, dateFormat).getTime();
                } else {
                    //选中日期在排卵日之后
                    fertileGapDays = TimeUtils.parseDate(fertileEndDate, dateFormat).getTime() - date.getTime();
                }
                //天数转换倍数
                probability += 16 + 6 * (int) (fertileGapDays / millisPerDay) + "%";
                break;
            case 4:
                //下一次例假
                Date fertileDate = TimeUtils.parseDate(fertileStartDate, dateFormat);
                // A predicted-period day at most one day before the fertile start gives 10%, and
                // one at most one day after the fertile end gives 7%; any further distance gives
                // 3%.
                if (date.before(fertileDate)) {
                    //如果选中日期在易孕期之前
                    int days = (int) ((fertileDate.getTime() - date.getTime()) / millisPerDay);//天数差
                    if (days <= 1) {//天数差值小于等于1天
                        probability += "10%";
                    } else {
                        probability += "3%";
                    }
                } else {
                    //选中日期在易孕期之后
                    Date fertileEndDay = TimeUtils.parseDate(fertileEndDate, dateFormat);
                    int days = (int) ((date.getTime() - fertileEndDay.getTime()) / millisPerDay);
                    if (days <= 1) {
                        probability += "7%";
                    } else {
                        probability += "3%";
                    }
                }
                break;
        }
        // The text is only stored on the PeriodInfo; no redraw is requested here.
        pointInfo.setPregnancyRate(probability);
    }

    /**
     * Called on a tap that hits a day, and after setData with today's info.
     */
    public interface OnPeriodSelectedListener {
        void onSelected(PeriodInfo pointInfo);
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setDataSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }
}
