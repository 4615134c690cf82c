// Stand-in for the banner slider library's Banner (not served here): the base type of a slide.
package ss.com.bannerslider.banners;

public abstract class Banner {
}
