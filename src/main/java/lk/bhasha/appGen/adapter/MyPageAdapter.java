/*
 * Serves a fixed list of fragments as pages, and each tab title comes from the titles array at the
 * same index, passed through SettRenderingEngine.getSettString before display.
 */
package lk.bhasha.appGen.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import lk.bhasha.sett.engine.SettRenderingEngine;

public class MyPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    Context context;
    private String[] titles;
    SettRenderingEngine sett;

    
    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments, Context cont, String[] titles) {
        super(fm);
        this.fragments = fragments;
        context = cont;
        this.titles = titles;
        // A single rendering engine is created per adapter and reused for every title.
        sett = new SettRenderingEngine(context);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments; otherwise requesting that page's
        // title throws ArrayIndexOutOfBoundsException.
        return sett.getSettString(titles[position]);
    }
    
    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
