package com.belnolix.allpunjabiradio.fragment;

/** The home screen: the newest stations. */
public class HomeFragment extends NewArrivelFragment {
}
