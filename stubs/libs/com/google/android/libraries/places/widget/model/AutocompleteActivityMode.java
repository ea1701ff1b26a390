// Stand-in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode (the
// Places SDK is not usable here): how the autocomplete screen shows.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
