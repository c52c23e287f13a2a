package com.bellator.order.activity.login.fragment;

import android.app.Fragment;

/**
 * 登录Fragment
 */
public class LoginFragment extends Fragment {

}
