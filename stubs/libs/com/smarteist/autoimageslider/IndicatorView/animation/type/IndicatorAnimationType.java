// Stand-in for com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
// (the auto image slider library, which no registry serves): how the page indicator moves between
// pages. The stand-in's indicator marks the current page's dot for every type.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
