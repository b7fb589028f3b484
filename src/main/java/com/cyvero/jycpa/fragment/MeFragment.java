/*
 * Shows the "我的" tab: three counts read from Prefs (viewed, favourites, notes) and a list of
 * shortcut rows. Counts are drawn in onCreateView and again in onResume, so changes made in other
 * screens show when the user returns. Taps open the viewed and favourite lists, switch the host
 * MainActivity to the notes tab, show the about text, or open WebViewActivity with "url" and
 * "title" extras. A version label is read from the package manager.
 */
package com.cyvero.jycpa.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvero.jycpa.R;
import com.cyvero.jycpa.activity.FavListActivity;
import com.cyvero.jycpa.activity.MainActivity;
import com.cyvero.jycpa.activity.ViewedActivity;
import com.cyvero.jycpa.activity.WebViewActivity;
import com.cyvero.jycpa.util.Prefs;

/**
 * "我的" tab. Stats bar up top (viewed / fav /
 * note counts). Below: list of shortcuts.
 */
public class MeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_me, container, false);

        // App name & stats
        ((TextView) root.findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        // The first draw happens here so the numbers are set before the view is shown; onResume
        // redraws them afterwards.
        renderStats(root);

        // Stats bar click listeners
        root.findViewById(R.id.stat_viewed).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ViewedActivity.class)));
        root.findViewById(R.id.stat_fav).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), FavListActivity.class)));
        // Requires the host activity to be MainActivity; under any other host this cast throws a
        // ClassCastException on tap.
        root.findViewById(R.id.stat_note).setOnClickListener(v ->
                ((MainActivity) getActivity()).switchTab(MainActivity.TAB_NOTES));

        // List rows
        root.findViewById(R.id.row_fav).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), FavListActivity.class)));
        root.findViewById(R.id.row_viewed).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ViewedActivity.class)));
        // "About" has no screen of its own and just shows its string resource as a long toast.
        root.findViewById(R.id.row_about).setOnClickListener(v -> Toast.makeText(
                getActivity(), R.string.about_text, Toast.LENGTH_LONG).show());

        // WebView shortcuts
        root.findViewById(R.id.row_agreement).setOnClickListener(v -> {
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", getString(R.string.agreement_url));
            it.putExtra("title", getString(R.string.agreement_title));
            startActivity(it);
        });
        root.findViewById(R.id.row_privacy).setOnClickListener(v -> {
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", getString(R.string.privacy_url));
            it.putExtra("title", getString(R.string.privacy_title));
            startActivity(it);
        });

        // Version label (reads versionName from package info)
        ((TextView) root.findViewById(R.id.tv_version)).setText(
                getString(R.string.version_label, readVersionName()));

        // ICP label
        ((TextView) root.findViewById(R.id.tv_icp)).setText(R.string.icp_beian);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is null when no view has been created yet, so the redraw is skipped in that
        // case.
        View root = getView();
        if (root != null) {
            renderStats(root);
        }
    }

    /**
     * Each stat cell always shows its number, including "0", while the favourite and viewed rows
     * show a blank label at zero and otherwise a label such as "3 道".
     */
    private void renderStats(View root) {
        int viewed = Prefs.countViewed(getActivity());
        int favs = Prefs.countFavs(getActivity());
        int notes = Prefs.countNotes(getActivity());
        ((TextView) root.findViewById(R.id.tv_stat_viewed)).setText(String.valueOf(viewed));
        ((TextView) root.findViewById(R.id.tv_stat_fav)).setText(String.valueOf(favs));
        ((TextView) root.findViewById(R.id.tv_stat_note)).setText(String.valueOf(notes));
        ((TextView) root.findViewById(R.id.tv_fav_count)).setText(favs == 0 ? "" : favs + " 道");
        ((TextView) root.findViewById(R.id.tv_viewed_count)).setText(viewed == 0 ? "" : viewed + " 道");
    }

    /**
     * Falls back to "1.0.0" both when versionName is null and when the package lookup throws, so
     * the label always gets some text.
     */
    private String readVersionName() {
        try {
            PackageInfo pi = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            return pi.versionName != null ? pi.versionName : "1.0.0";
        } catch (Exception e) {
            return "1.0.0";
        }
    }
}
