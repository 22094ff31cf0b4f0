package com.talriza.app.mstarchelper.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
