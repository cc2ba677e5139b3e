package com.dallavel.akanduuncoreuwa.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens written against the fragment callbacks under short names: each real
 * callback calls its short-named twin, which a screen overrides.
 */
public class Fragment extends androidx.fragment.app.Fragment {
    /** Set by every short-named callback, as the library's own "called" flag is. */
    public boolean F;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        l0();
    }

    @Override
    public void onPause() {
        super.onPause();
        a0();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        b0();
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        F = true;
        return null;
    }

    /** onAttach. */
    public void a(Context context) {
        F = true;
    }

    /** onCreate. */
    public void b(Bundle savedInstanceState) {
        F = true;
    }

    /** onActivityCreated. */
    public void a(Bundle savedInstanceState) {
        F = true;
    }

    /** onResume. */
    public void l0() {
        F = true;
    }

    /** onPause. */
    public void a0() {
        F = true;
    }

    /** onDetach. */
    public void b0() {
        F = true;
    }

    /** getActivity. */
    public final Activity g() {
        return getActivity();
    }
}
