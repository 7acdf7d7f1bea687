/*
 * Shows a fixed web page in a ProgressWebView with JavaScript on, built-in zoom, a default font
 * size of 18 and only vertical scrolling.
 */
package com.zenmenix.investor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.zenmenix.investor.R;
import com.zenmenix.investor.view.ProgressWebView;

/**
 * The JavaScript lint warning is suppressed because the page is loaded with JavaScript enabled.
 */
@SuppressLint({"ValidFragment", "SetJavaScriptEnabled"})
public class DataFragment extends Fragment implements View.OnClickListener {

    private String mDataUrl = "http://203.0.113.10/InformationAssistant/iadata.html";
    private ProgressWebView dataWeb;
    private int flag = 1;

    public DataFragment() {
    }

    public DataFragment(int flag) {
        this.flag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadUrl runs each time the view is created, so a recreated view fetches the page again.
        View v = inflater.inflate(R.layout.data, container, false);
        dataWeb = (ProgressWebView) v.findViewById(R.id.dataWeb);
        WebSettings settings = dataWeb.getSettings();
        settings.setDefaultFontSize(18);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        dataWeb.setHorizontalScrollBarEnabled(false);
        dataWeb.setVerticalScrollBarEnabled(true);
        dataWeb.loadUrl(mDataUrl);

        return v;
    }

    @Override
    public void onClick(View view) {
    }

}
