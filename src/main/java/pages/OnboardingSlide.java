package pages;

/**
 * One page of an onboarding or explanation pager: a title, a description and an illustration.
 */
public class OnboardingSlide {

    private String title;
    private String description;
    /**
     * Both image and layout default to 0, so a slide without setImage shows no illustration and
     * one without setLayout uses the standard page.
     */
    private int image;
    private int layout;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Drawable resource of the illustration; 0 shows none.
     */
    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * Layout resource of a page drawn with its own layout instead of the standard slide; 0 uses
     * the standard one.
     */
    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }
}
