/*
 * Holds one image URL string for a slider item, with unchecked accessors.
 */
package biz.obsalio.passerby.grocery.modelgrocery;

public class ImageSliderItem {

    private String ImageUrl;



    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }



}
