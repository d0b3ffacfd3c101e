/*
 * Shows a catalog of entries as four tabbed lists in a pager, one list per category. onCreate
 * checks the network and, when it is up, wires the tab buttons, their underlines and four list
 * adapters, shows a loading dialog and runs loadTask on a new thread; offline it shows only the
 * connection-lost layout. Once entries hold data, removeHiddenEntries drops excluded ids and names
 * the tabs from the first four distinct categories. distributeEntries then splits entries by those
 * names, so it must run afterwards. Tab clicks, page callbacks and item clicks keep the
 * highlighting in sync, and onDestroy reports static pending items and recycles icons.
 */
package com.dornelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ba;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dornelio.ActivityHelper;
import com.dornelio.Colors;
import com.dornelio.Ids;
import com.dornelio.Layouts;
import com.dornelio.adapter.CatalogPagerAdapter;
import com.dornelio.adapter.EntryAdapter;
import com.dornelio.model.CatalogEntry;
import com.dornelio.model.ImageRecycler;
import com.dornelio.report.ListingType;
import com.dornelio.report.Reporter;
import com.dornelio.util.CatalogUtils;
import com.dornelio.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is its own click, item-click and ba listener, so onClick tells sources apart by
 * comparing views, and onItemClick uses the pager's current index.
 */
public class AppCatalog extends Activity implements ba,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set to the newest instance in onCreate; getInstance returns null until an instance has been
     * created.
     */
    private static AppCatalog catalog;

    /**
     * 待上报的广告条列表
     */
    private static List pendingItems = new ArrayList();

    /**
     * 待上报的广告条列表对应的packageName,用于上报
     */
    private static List packageNames = new ArrayList();

    /**
     * Both cached lists are handed to CatalogUtils.openEntry on each item click.
     */
    private static List cachedItems = new ArrayList();

    private static List cachedEntries = new ArrayList();

    public static AppCatalog getInstance() {
        return catalog;
    }

    /**
     * Returns the shared static list itself, so items that callers add are the ones onDestroy
     * reports and then clears.
     */
    public static List getPendingItems() {
        return pendingItems;
    }


    /**
     * The full entry set: removeHiddenEntries filters it, updateTabTitles names tabs from it,
     * distributeEntries splits it, and onDestroy recycles its icons.
     */
    List<CatalogEntry> entries = new ArrayList<>();

    /** 存储category1的所有广告条的列表 */
    private List category1Entries = new ArrayList();
    /** 存储category2的所有广告条的列表 */
    private List category2Entries = new ArrayList();
    /** 存储category3的所有广告条的列表 */
    private List category3Entries = new ArrayList();
    /** 存储category4的所有广告条的列表 */
    private List category4Entries = new ArrayList();

    /** 第1个标签 */
    private Button tab1Button;
    /** 第2个标签 */
    private Button tab2Button;
    /** 第3个标签 */
    private Button tab3Button;
    /** 第4个标签 */
    private Button tab4Button;

    /** 第1个标签下面的一条线(选中时显示) */
    private LinearLayout tab1Line;
    /** 第2个标签下面的一条线(选中时显示) */
    private LinearLayout tab2Line;
    /** 第3个标签下面的一条线(选中时显示) */
    private LinearLayout tab3Line;
    /** 第4个标签下面的一条线(选中时显示) */
    private LinearLayout tab4Line;

    /**
     * Passed to LoadingDialog as the view it shows while loading.
     */
    private RelativeLayout progressBar;

    /** 广告墙的各个分区对应的文字 */
    private String category1Name;
    private String category2Name;
    private String category3Name;

    private String category4Name;

    /** 外层的容器布局,保存在这里为了隐藏整个布局 */
    RelativeLayout contentLayout;
    /** 网络断开时显示的布局 */
    RelativeLayout connectionLostLayout;
    RelativeLayout noAdsLayout;
    RelativeLayout thanksLayout;

    /** pager中的各个关联到content中的listview */
    private ListView list1;

    private ListView list2;

    private ListView list3;

    private ListView list4;

    EntryAdapter adapter1;
    EntryAdapter adapter2;
    EntryAdapter adapter3;
    EntryAdapter adapter4;

    /**
     * 加载时显示的进度框
     */
    LoadingDialog loadingDialog;

    Handler handler = new CatalogHandler(this);

    /**
     * Started on a new thread in onCreate, only when the network check passes.
     */
    private Runnable loadTask = new LoadTask(this);


    /** 切换选择标签的页面 */
    private ViewPager pager;

    /** 根据entries中的category,在标签上显示相应的文字 */
    private void updateTabTitles() {
        // 防止category重复
        List<String> categories = new ArrayList<>();
        // Collects distinct categories in first-seen order, so the tab order follows the order of
        // entries.
        Iterator<CatalogEntry> iterator = entries.iterator();
        String category;
        while (iterator.hasNext()) {
            category = iterator.next().getCategory();
            if (!categories.contains(category)) {
                categories.add(category);
            }
        }
        // Example: categories Games, Tools, Games, News give Games, Tools, News; tabs 1 to 3 get
        // those titles, while tab 4 keeps its layout text and category4Name stays null.
        if (categories.size() >= 1) {
            category1Name = categories.get(0);
            tab1Button.setText(category1Name);
        }
        if (categories.size() >= 2) {
            category2Name = categories.get(1);
            tab2Button.setText(category2Name);
        }
        if (categories.size() >= 3) {
            category3Name = categories.get(2);
            tab3Button.setText(category3Name);
        }
        if (categories.size() >= 4) {
            category4Name = categories.get(3);
            tab4Button.setText(category4Name);
        }
    }

    /**
     * 切换tab的显示和隐藏
     * @param tabNum 会现实出tab的编号
     */
    private void showTab(int tabNum) {
        // Array index equals tabNum, so 0 to 3 highlights one tab; any other value dims all four.
        // Needs the tab views found in onCreate's online branch.
        LinearLayout[] lines = {tab1Line, tab2Line, tab3Line, tab4Line};
        Button[] buttons = {tab1Button, tab2Button, tab3Button, tab4Button};
        for (int i = 0; i < buttons.length; i++) {
            if (i == tabNum) {
                lines[i].setVisibility(View.VISIBLE);
                buttons[i].setTextColor(getResources()
                        .getColor(Colors.app_categray_color));
            } else {
                lines[i].setVisibility(View.INVISIBLE);
                buttons[i].setTextColor(getResources()
                        .getColor(Colors.tab_name_color));
            }
        }
    }

    /**
     * 将所有类型一致的广告条分配到各自的列表中,
     * 然后随机选择初始页
     */
    final void distributeEntries() {
        CatalogEntry entry;
        String category;
        Iterator<CatalogEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            entry = iterator.next();
            // 分配各个列表
            category = entry.getCategory();
            // The null checks cover categories with no tab name. The else-if chain puts each entry
            // in at most one list, and an entry from a fifth distinct category goes in none.
            // Entries are appended without clearing the lists first.
            if ((category1Name != null)
                    && category.equals(category1Name)) {
                category1Entries.add(entry);
            } else if ((category2Name != null)
                    && category.equals(category2Name)) {
                category2Entries.add(entry);
            } else if ((category3Name != null)
                    && category.equals(category3Name)) {
                category3Entries.add(entry);
            } else if ((category4Name != null)
                    && category.equals(category4Name)) {
                category4Entries.add(entry);
            }
        }
        // 随机选择初始页
        selectInitialPage();
        // Syncs the highlight with whatever index the pager holds after selectInitialPage.
        showTab(pager.getCurrentItem());
    }

    /**
     * 从能切换的列表中选择初始页面
     */
    private void selectInitialPage() {
        // 将光标可跳转的pos选出来
        List<Integer> movePos = new LinkedList<>();
        // 将前三个category中有元素的pos加入
        if (!category1Entries.isEmpty()) {
            // Only the first three categories are candidates for the random start.
            movePos.add(0);
        }
        if (!category2Entries.isEmpty()) {
            movePos.add(1);
        }
        if (!category3Entries.isEmpty()) {
            movePos.add(2);
        }
        // 随机选取一个pages
        Collections.shuffle(movePos);
        // 切换至对应的列表和标签
        if (movePos.size()>0) {
            // Example: if category 1 is empty but 2 and 3 are not, the shuffled list is [1, 2] or
            // [2, 1], and its head is passed to pager.a.
            pager.a(movePos.get(0), true);
        } else {
            // With the first three lists empty, index 3 is used only if category 4 has entries,
            // and index 0 otherwise.
            if (category4Entries.size() == 0) {
                pager.a(0, true);
            } else {
                pager.a(3, true);
            }

        }
    }

    /**
     * 更新标签文字,并移除被排除的广告条
     */
    final void removeHiddenEntries() {
        // Ids are matched with contains, which compares them by equals.
        List hiddenOffers = CatalogUtils.getExcludedIds(this);
        Iterator<CatalogEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            CatalogEntry entry = iterator.next();
            if (hiddenOffers.contains(entry.getId())) {
                // Removing through the iterator allows deleting while looping over entries.
                iterator.remove();
            }
        }
        // 根据entries更新tab
        updateTabTitles();
    }

    /** 当内容区列表切换时，更新标签选中状态 */
    @Override
    public void a(int position) {
        // Positions 0 to 3 highlight the matching tab; any other value leaves the tabs unchanged.
        if (position == 0) {
            showTab(0);
        } else if (position == 1) {
            showTab(1);
        } else if (position == 2) {
            showTab(2);
        } else if (position == 3) {
            showTab(3);
        }

    }

    @Override
    public void a(int position, float offset, int offsetPixels) {
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void onClick(View v) {
        // Each tab passes its index to pager.a and highlights itself at once, without waiting for
        // a page callback.
        if (v == tab1Button) {
            pager.a(0, true);
            showTab(0);
        } else if (v == tab2Button) {
            pager.a(1, true);
            showTab(1);
        } else if (v == tab3Button) {
            pager.a(2, true);
            showTab(2);
        } else if (v == tab4Button) {
            pager.a(3, true);
            showTab(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request that follows must come before setContentView, because Android
        // rejects feature requests once content has been added.
        ActivityHelper.setUp(this);
        // 去掉标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置主layout
        setContentView(Layouts.more_activity);
        // 保存context
        catalog = this;
        // 找到各个布局
        contentLayout = (RelativeLayout)findViewById(Ids.moreContent);
        // These layouts are looked up before the network check so that either branch can change
        // their visibility.
        connectionLostLayout = (RelativeLayout)findViewById(Ids.moreConnectionLost);
        noAdsLayout = (RelativeLayout)findViewById(Ids.moreNoAds);
        thanksLayout = (RelativeLayout)findViewById(Ids.moreThanks);
        // 检查网络
        if (CatalogUtils.isNetworkAvailable(getApplicationContext())) {
            // 网络正常,初始化各个listview
            CatalogPagerAdapter pagerAdapter = new CatalogPagerAdapter(this);
            // 初始化进度圈
            progressBar = (RelativeLayout)findViewById(Ids.moreProcessProgressBar);
            // 初始化pager
            pager = (ViewPager)findViewById(Ids.pager);
            // Only this branch sets pager, tabs, lists and adapters; offline they stay null, so
            // methods that use them must not run then.
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(this);
            // 初始化标签
            tab1Button = (Button)findViewById(Ids.tabButton1);
            tab1Button.setOnClickListener(this);
            tab2Button = (Button)findViewById(Ids.tabButton2);
            tab2Button.setOnClickListener(this);
            tab3Button = (Button)findViewById(Ids.tabButton3);
            tab3Button.setOnClickListener(this);
            tab4Button = (Button)findViewById(Ids.tabButton4);
            tab4Button.setOnClickListener(this);
            // 初始化标签下的横线
            tab1Line = (LinearLayout)findViewById(Ids.tabLine1);
            tab2Line = (LinearLayout)findViewById(Ids.tabLine2);
            tab3Line = (LinearLayout)findViewById(Ids.tabLine3);
            tab4Line = (LinearLayout)findViewById(Ids.tabLine4);
            // 找到每一列对应的控件
            list1 = pagerAdapter.getListView1();
            list2 = pagerAdapter.getListView2();
            list3 = pagerAdapter.getListView3();
            list4 = pagerAdapter.getListView4();
            // Each adapter is built over the category list that distributeEntries later fills, so
            // that list's order gives click positions in onItemClick.
            adapter1 = new EntryAdapter(this,category1Entries);
            list1.setAdapter(adapter1);
            list1.setOnItemClickListener(this);
            adapter2 = new EntryAdapter(this,category2Entries);
            list2.setAdapter(adapter2);
            list2.setOnItemClickListener(this);
            adapter3 = new EntryAdapter(this,category3Entries);
            list3.setAdapter(adapter3);
            list3.setOnItemClickListener(this);
            adapter4 = new EntryAdapter(this,category4Entries);
            list4.setAdapter(adapter4);
            list4.setOnItemClickListener(this);
            // 显示进度框
            loadingDialog = new LoadingDialog(this,
                    progressBar, "Loading...");
            // The dialog is shown before the load thread starts, so it is visible for the whole
            // load.
            loadingDialog.setShowing(true);
            // 在后台线程中加载
            new Thread(loadTask).start();
        } else {
            // 网络不可用时显示断网布局
            connectionLostLayout.setVisibility(View.VISIBLE);
            // Hides the tab content so that only the connection-lost layout shows.
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 上报没来得及上报的广告条信息
        if (pendingItems.size() > 0) {
            // 为每个待上报的广告条加入一个packageName
            for (int i = 0; i < pendingItems.size(); i++) {
                // Adds one copy of this app's package name per pending item, so both lists passed
                // to Reporter.report have the same length.
                packageNames.add(getPackageName());
            }
            // Encoding and JSON errors are only printed; the lists are cleared afterwards either
            // way, so those items are not sent again.
            try {
                Reporter.report(packageNames, pendingItems, ListingType.MORE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 清空packageNames和pendingItems
            packageNames.clear();
            pendingItems.clear();
        }
        // 将广告条的图片从内存中清除,节省空间
        CatalogEntry entry;
        // Frees every remaining entry's icon through ImageRecycler once the activity is gone.
        Iterator<CatalogEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            entry = iterator.next();
            ImageRecycler.recycle(entry.getIcon());
        }
    }

    /** 点击某一广告牌后触发的方法 */
    @Override
    public void onItemClick(AdapterView adapterView, View v,
            int position, long id) {
        CatalogEntry entry = null;
        // 根据所在分区找到具体的广告条
        if (pager.getCurrentItem() == 0) {
            // position indexes the list of the current page, whose adapter was built over this
            // category list.
            entry = (CatalogEntry)category1Entries.get(position);
        } else if (pager.getCurrentItem() == 1) {
            entry = (CatalogEntry)category2Entries.get(position);
        } else if (pager.getCurrentItem() == 2) {
            entry = (CatalogEntry)category3Entries.get(position);
        } else {
            // Any index other than 0, 1 or 2 falls through to category 4.
            entry = (CatalogEntry)category4Entries.get(position);
        }
        // 触发广告条点击事件
        if (entry != null) {
            // Opens the entry's link with its id, tagged with ListingType.MORE.
            CatalogUtils.openEntry(this, entry.getLink(),
                    entry.getId(), cachedItems,
                    cachedEntries, ListingType.MORE);
        }
    }

}
