// Stands in for the banner library (com.youth.banner): told which page of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
