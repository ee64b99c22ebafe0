package pages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter that shows one {@link OnboardingSlide} per page. The count is fixed when the
 * adapter is made, so the page indicators built from it stay valid.
 */
public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.SlideHolder> {

    private final List<OnboardingSlide> slides;

    public OnboardingAdapter(List<OnboardingSlide> slides) {
        // A null list gives an adapter with no pages.
        this.slides = slides != null ? slides : new ArrayList<>();
    }

    /**
     * The intro of the first onboarding screen: three pages, on saving messages, reading the
     * deleted ones and keeping deleted files.
     */
    public OnboardingAdapter(Activity activity) {
        // The strings are read once here, so a later language change does not reach an adapter
        // already made.
        this(createIntroSlides(activity));
    }

    private static List<OnboardingSlide> createIntroSlides(Activity activity) {
        List<OnboardingSlide> slides = new ArrayList<>();
        slides.add(createSlide(activity, R.string.explanation_title_1, R.string.explanation_description_1, R.drawable.ilustra_notification_in));
        slides.add(createSlide(activity, R.string.explanation_title_2, R.string.explanation_description_2, R.drawable.ilustra_notification_out));
        slides.add(createSlide(activity, R.string.explanation_title_3, R.string.explanation_description_3, R.drawable.ilustra_notification_for_file));
        return slides;
    }

    private static OnboardingSlide createSlide(Activity activity, int titleRes, int descriptionRes, int imageRes) {
        OnboardingSlide slide = new OnboardingSlide();
        slide.setTitle(activity.getResources().getString(titleRes));
        slide.setDescription(activity.getResources().getString(descriptionRes));
        slide.setImage(imageRes);
        return slide;
    }

    /**
     * The view type is the page's own layout, or 0 for the standard slide.
     */
    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type, so RecyclerView reuses a holder only between
        // pages with the same layout.
        return slides.get(position).getLayout();
    }

    @NonNull
    @Override
    public SlideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 0 is never a valid resource id, so it can mark the standard layout.
        int layout = viewType != 0 ? viewType : R.layout.onboarding_slide;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SlideHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SlideHolder holder, int position) {
        OnboardingSlide slide = slides.get(position);
        // A page with its own layout may lack some of the standard views.
        if (holder.title != null) {
            holder.title.setText(slide.getTitle());
        }
        if (holder.description != null) {
            holder.description.setText(slide.getDescription());
        }
        if (holder.image == null) {
            return;
        }
        // A recycled holder may still show the previous page's image; clearing it keeps a page
        // without one empty.
        if (slide.getImage() != 0) {
            holder.image.setImageResource(slide.getImage());
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setImageDrawable(null);
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }

    static class SlideHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView title;
        private final TextView description;

        SlideHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById gives null for views a page's own layout lacks, so binding checks each.
            image = itemView.findViewById(R.id.slideImage);
            title = itemView.findViewById(R.id.slideTitle);
            description = itemView.findViewById(R.id.slideDescription);
        }
    }
}
