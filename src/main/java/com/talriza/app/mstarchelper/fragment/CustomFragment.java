/*
 * Shows two data lists passed in the fragment arguments as one line chart with two Y scales.
 * onCreateView reads the "xinlv" and "sudu" lists and leaves mChartView null. onResume then styles
 * the shared mRenderer through renderSettings, builds the chart view over mDataset and mRenderer,
 * and fills both through getTendencyView. Series and series renderers are added in the same order,
 * so renderer n styles series n. The chart is built and filled once per inflated view, while the
 * styling is reapplied on every resume.
 */
package com.talriza.app.mstarchelper.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talriza.app.mstarchelper.R;
import com.talriza.app.mstarchelper.bean.G6mapgps;
import com.talriza.app.mstarchelper.bean.G6xinlv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CustomFragment extends Fragment {
    
    private static final String TAG = CustomFragment.class.getSimpleName();
    
    private FrameLayout layoutTendency;
    private GraphicalView mChartView;
    
    private FrameLayout layoutCursor;
    private FrameLayout layoutBg;
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    /**
     * Created with 2 so the chart has two Y scales: scale 0 on the left for pefSeries and scale 1
     * on the right for fevSeries.
     */
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(2);
    private XYSeries pefSeries = new XYSeries("");
    /**
     * The second constructor argument puts this series on scale 1, the right axis that
     * renderSettings fixes to 0..14.
     */
    private XYSeries fevSeries = new XYSeries("", 1);
    // PEF基线(下限)
    private XYSeries lowBaseline = new XYSeries("");
    // PEF基线(上限)
    private XYSeries highBaseline = new XYSeries("");
    
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private Random rand = new Random();
    private Calendar c = Calendar.getInstance();
    ArrayList<G6xinlv> xinlv;
    ArrayList<G6mapgps> sudu;
    private int i;
    Bundle bundle=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trend_view_fragment, container, false);
        layoutTendency = (FrameLayout) view.findViewById(R.id.layout_tendency_chart);
        layoutCursor = (FrameLayout) view.findViewById(R.id.layout_tendency_cursor);
        layoutBg = (FrameLayout) view.findViewById(R.id.layout_tendency_bg);
        // Set to null because a newly inflated layout has no chart in it; onResume sees null and
        // adds a fresh GraphicalView to layoutTendency.
        mChartView = null;//新布局：onResume把图表重新加进来
        bundle=getArguments();
       
        // Requires the fragment to have been created with an argument bundle holding Serializable
        // lists under the keys "xinlv" and "sudu".
        xinlv= (ArrayList<G6xinlv>) bundle.getSerializable("xinlv");
        sudu=(ArrayList<G6mapgps>) bundle.getSerializable("sudu");
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and writes into the same mRenderer, so the settings are reapplied
        // to an existing chart as well.
        renderSettings();
        bundle=getArguments();
        xinlv= (ArrayList<G6xinlv>) bundle.getSerializable("xinlv");
        sudu=(ArrayList<G6mapgps>) bundle.getSerializable("sudu");
        // Only true for a newly inflated view, so the chart, its data and its touch listener are
        // set up once per view.
        if (mChartView == null) {
            mChartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
            layoutTendency.addView(mChartView);
            // Must come after mChartView is created, since getTendencyView ends with
            // mChartView.repaint().
            getTendencyView(xinlv,sudu);
            mChartView.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch clears anything shown in the cursor overlay.
                        layoutCursor.removeAllViews();
                        break;
                    case MotionEvent.ACTION_UP:
                        SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                        // Index 2 is highBaseline, given the order of addSeries in
                        // getTendencyView.
                        if (seriesSelection == null || seriesSelection.getSeriesIndex() == 2) {
                            break;
                        }
                       
                        break;
                    default:
                        break;
                    }
                    Log.w(TAG, "X坐标：" + event.getX() + "  Y坐标：" + event.getY());
                    // Returning false leaves the event unconsumed, so the chart view still handles
                    // the touch itself.
                    return false;
                }
            });
        }
    }
    
    /**
     * Configures the shared renderer: background and margins in one color, a hidden legend, zero
     * margins and no panning. The left scale is fixed to 60..130 with 7 labels, the right scale is
     * fixed to 0..14, and a gray grid is drawn.
     */
    public void renderSettings() {
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.parseColor("#2c2e39"));
        // The X labels are given this same color as the background and margins, so they do not
        // stand out from the chart.
        mRenderer.setMarginsColor(Color.parseColor("#2c2e39"));
        // 坐标轴颜色
        mRenderer.setAxesColor(Color.WHITE);
        // X坐标字体颜色
        mRenderer.setXLabelsColor(Color.parseColor("#2c2e39"));
        // 左Y坐标字体颜色
        mRenderer.setYLabelsColor(0, Color.WHITE);
        mRenderer.setYTitle("");
        mRenderer.setYLabelsAlign(Paint.Align.LEFT);
        // 坐标轴字体颜色
        mRenderer.setLabelsColor(Color.WHITE);
        // 坐标轴字体大小
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setAxisTitleTextSize(16);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(25);
        
        // 去掉图例部分
        mRenderer.setLegendTextSize(0);
        mRenderer.setShowLegend(false);
        mRenderer.setLegendHeight(0);
        // 图表的外边框[top, left, bottom, right]
        mRenderer.setMargins(new int[] { 0, 0, 0, 0 });
        
        // 点半径
        mRenderer.setPointSize(5);
        // 点网格
        mRenderer.setShowCustomTextGrid(true);
        
        // 去除图表的拖动功能
        mRenderer.setPanEnabled(false, false);// 拖动模式
        
        // 消除画面轮廓
        mRenderer.setAntialiasing(true);
        
        mRenderer.setSelectableBuffer(20);
        
        // 设置左Y坐标
        mRenderer.setXLabels(10);
        // Without an index argument these bounds apply to scale 0, the left axis.
        mRenderer.setYAxisMax(130.0);
        mRenderer.setYAxisMin(60.0);
        mRenderer.setYLabels(7);
        
        // 设置右Y坐标
        mRenderer.setYLabelsColor(1, Color.WHITE);
        mRenderer.setYTitle("", 1);
        mRenderer.setYAxisMin(0.0, 1);
        mRenderer.setYAxisMax(14.0, 1);
        // Puts the axis for scale 1 on the right side of the chart.
        mRenderer.setYAxisAlign(Paint.Align.RIGHT, 1);
        // 设置右边PEF边距
        mRenderer.setYLabelsPadding(-5f);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT, 1);
        // 网格颜色
        mRenderer.setGridColor(Color.GRAY);
        mRenderer.setShowGrid(true);
    }
    
    /**
     * Rebuilds the dataset from the two lists. Each xinlv value becomes the point (index, value)
     * on the left scale, and each sudu speed becomes the point (index, speed) on the right scale.
     * For example, xinlv values 72 and 80 give the points (0,72) and (1,80). A null or empty list
     * just leaves its series empty.
     */
    public void getTendencyView(ArrayList<G6xinlv>xinlv,ArrayList<G6mapgps> sudu) {
        // 清除绘图
        mDataset.clear();
        // The dataset and the renderers are cleared together, so the pairing of series and
        // renderers by index starts again from 0.
        mRenderer.removeAllRenderers();
        
        // The series objects are reused across calls, so their old points must be cleared or they
        // would accumulate.
        pefSeries.clear();
        fevSeries.clear();
        if(xinlv!=null&&xinlv.size()>0){
            
            for (int i = 0; i < xinlv.size(); i++) {
                Log.i("sdsdsdsd>>>>>>>>>>>>>", ""+xinlv.get(i).getXinlv());
                
                pefSeries.add(i, xinlv.get(i).getXinlv());
            }
        }
        if(sudu!=null&&sudu.size()>0){
            
             for (int i = 0; i < sudu.size(); i++) {
                fevSeries.add(i,Double.valueOf( sudu.get(i).getSpeed()));
                Log.i("data>>",""+sudu.get(i).getSpeed());
            }
        } 
        
        // The add order fixes the series indexes: 0 pefSeries, 1 fevSeries, 2 highBaseline, 3
        // lowBaseline.
        mDataset.addSeries(pefSeries);
        mDataset.addSeries(fevSeries);
        mDataset.addSeries(highBaseline);
        mDataset.addSeries(lowBaseline);
        
        // 设置系列样式
        XYSeriesRenderer mRenderer0 = new XYSeriesRenderer();
        // The first renderer added, so it styles pefSeries as red filled circles.
        mRenderer.addSeriesRenderer(mRenderer0);
        mRenderer0.setPointStyle(PointStyle.CIRCLE);
        mRenderer0.setFillPoints(true);
        mRenderer0.setColor(Color.RED);
        
        // 设置样式
        XYSeriesRenderer mRenderer1 = new XYSeriesRenderer();
        // Styles fevSeries; no color is set, so it keeps the XYSeriesRenderer default.
        mRenderer.addSeriesRenderer(mRenderer1);
        mRenderer1.setPointStyle(PointStyle.CIRCLE);
        mRenderer1.setFillPoints(true);
        
        // 基线样式
        XYSeriesRenderer mRenderer2 = new XYSeriesRenderer();
        // The third renderer, styling highBaseline as a translucent blue dashed line.
        mRenderer.addSeriesRenderer(mRenderer2);
        mRenderer2.setPointStyle(PointStyle.POINT);
        mRenderer2.setPointStrokeWidth(5);
        mRenderer2.setStroke(BasicStroke.DASHED);
        
        mRenderer2.setColor(Color.argb(80, 0, 100, 200));
        
        // 设置系列样式
        XYSeriesRenderer mRenderer3 = new XYSeriesRenderer();
        // The fourth renderer, styling lowBaseline as a translucent red dashed line.
        mRenderer.addSeriesRenderer(mRenderer3);
        mRenderer3.setPointStyle(PointStyle.POINT);
        mRenderer3.setPointStrokeWidth(5);
        mRenderer3.setStroke(BasicStroke.DASHED);
        
        mRenderer3.setColor(Color.argb(50, 200, 0, 0));
        // Redraws the chart with the rebuilt dataset and renderers.
        mChartView.repaint();
    }
    
}
