/*
 * A search screen: an on-screen keyboard builds a query, each new query is requested from the
 * server, and its filtered results are cached per key. The results, or a demo image when the query
 * is empty, fill the space to the right of the keyboard. onCreate creates the request client that
 * loadSo needs, and onCreateView plus layoutViews bind the views and install the input and scroll
 * callbacks. Those callbacks and SoRequestCallback share the cache and view fields through package
 * access.
 */
package com.app.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.CustomApplication;
import com.download.GameRequester;
import com.gugugame.gugu.R;
import com.view.Keyboard;
import com.view.SoInput;
import com.view.SoScroll;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SoFragment extends BaseFragment {

    CustomApplication app;

    public SoScroll soScroll;
    SoInput soInput;
    Keyboard keyboard;

    ImageView demoImage;

    public SoFragmentListener listener = null;

    public JSONArray resultArray = null;
    /**
     * Maps each query key to its filtered results; SoRequestCallback fills it and loadSo reads it.
     */
    Map resultsByKey = new HashMap();

    /**
     * Maps each query key to the number of items the filter dropped, written together with
     * resultsByKey so loadSo can unbox it whenever a cached list exists.
     */
    Map resultOffsets = new HashMap();

    String currentKey = "";
    /**
     * Key whose results were drawn most recently; the initial value matches no user input.
     */
    String lastKey = "resultkey";

    /**
     * Keeps layoutViews to one run, so sizes and callbacks are applied once.
     */
    private boolean layoutDone = false;

    private GameRequester requestClient;

    private Runnable delayRunnable = new DelayedRunnable(this);
    Handler delayHandler = new SoHandler(this);


    @Override
    public void onRefresh() {
        // Pending keyboard focus and list highlights are cleared; the null checks cover a refresh
        // before onCreateView has bound the views.
        if (keyboard != null) {
            keyboard.pendingFocus = false;
        }
        if (soScroll != null) {
            soScroll.unhighlightAll();
        }
    }

    public void setListener(SoFragmentListener listener) {
        this.listener = listener;
    }

    public void loadSo(String key) {
        // A cached key skips the network, and its list and stored top offset are drawn at once. An
        // unknown key is requested as a query parameter and handled by SoRequestCallback.
        JSONArray cachedItems = (JSONArray) resultsByKey.get(key);
        if (cachedItems != null) {
            demoImage.setVisibility(View.GONE);
            soScroll.show();
            int topEmptySpace = (Integer) resultOffsets.get(key);
            soScroll.setItems(cachedItems, topEmptySpace);
            lastKey = key;
        } else {
            requestClient.request("/SoEntrance-So1.html" + "?key=" + key, null, new SoRequestCallback(this));
        }
    }

    @Override
    public void onHide() {
        if(soScroll != null){
            soScroll.loadVisibleImages();
        }
    }

    @Override
    public void onShow() {
        // Keyboard focus returns to index 0 each time the page is shown.
        keyboard.setFocusIndex(0);
    }

    public void layoutViews() {
        if (layoutDone)
            return;
        layoutDone = true;

        // The demo image is a third of the screen width, with a height 0.7729306 times that width;
        // e.g. a width of 1920 gives 640 by 494 after truncation.
        float demoWidth = app.screenWidth / 3.0f;
        float demoHeight = demoWidth * 0.7729306f;
        FrameLayout.LayoutParams demoParams = new FrameLayout.LayoutParams((int) demoWidth, (int) demoHeight);
        demoImage.setLayoutParams(demoParams);
        // The keyboard takes the left part; the demo image is centred in the space to its right
        float demoLeft = (int) (app.screenHeight / 12.0f) * 6 + (int) (app.gapTiny / 2.0f) * 5 + app.gapTiny
                + (app.contentWidth - ((int) (app.screenHeight / 12.0f) * 6 + (int) (app.gapTiny / 2.0f) * 5 + app.gapTiny) - demoWidth) / 2;
        // The keyboard width is six keys of screenHeight/12, plus five half gaps, plus one gap,
        // with each part truncated; e.g. height 1080 and gapTiny 10 give 540 + 25 + 10 = 575.
        demoImage.setX(demoLeft);
        float demoTop = (app.screenHeight - demoHeight) / 2;
        demoImage.setY(demoTop);
        demoImage.setImageResource(R.drawable.so_demo);

        keyboard.setCoallBack(new SoInputCallback(this));
        keyboard.layoutKeys();

        // The scroll area takes exactly the width to the right of the keyboard and is aligned to
        // the right edge at contentWidth.
        float scrollWidth = app.contentWidth - ((int) (app.screenHeight / 12.0f) * 6 + (int) (app.gapTiny / 2.0f) * 5 + app.gapTiny);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams((int) scrollWidth, app.screenHeight);
        soScroll.setLayoutParams(scrollParams);
        // With the 575 from above and a contentWidth of 1800, scrollWidth is 1225, so scrollLeft
        // comes back to 575, where the keyboard ends.
        float scrollLeft = app.contentWidth - scrollWidth;
        soScroll.setX(scrollLeft);
        soScroll.init(scrollWidth, app.screenHeight);
        soScroll.setCoallBack(new SoScrollCallback(this));
    }

    @Override
    public void onResumePage() {
        if (soScroll != null) {
            soScroll.lockScroll();
        }
    }

    @Override
    public void onPausePage() {
        if (soScroll != null) {
            soScroll.unlockScroll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (CustomApplication) getActivity().getApplication();
        requestClient = new GameRequester(app);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here but sized and wired only in layoutViews.
        View rootView = inflater.inflate(R.layout.fragment_so, container, false);
        demoImage = rootView.findViewById(R.id.SoDemo);
        soInput = rootView.findViewById(R.id.SoInput);
        keyboard = rootView.findViewById(R.id.Keyboard);
        soScroll = rootView.findViewById(R.id.SoScroll);
        return rootView;
    }
}
