// Stand-in for com.smarteist.autoimageslider.SliderAnimations (the auto image slider library,
// which no registry serves): the page transformations a SliderView can use.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /** Pages slide in and out unchanged. */
    SIMPLETRANSFORMATION,
    /** Pages fade as they slide, fully shown only when in place. */
    FADETRANSFORMATION
}
