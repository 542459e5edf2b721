/*
 * A list row for one Campaign. init inflates the row layout and caches its views, and setCampaign
 * fills them: the name, the minimum points, the price and requisite text, a background and a
 * corner label chosen from the category and the attribute flags, three badges and the icon. Each
 * visual choice is reset before it is decided, so a recycled cell never keeps state from the
 * campaign it showed before. The icon load cancels the previous request for the same reason.
 */
package jp.norrato.product.otama.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.product.otama.OtamaApplication;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Campaign;
import jp.norrato.product.otama.api.model.Campaign.Category;
import jp.norrato.product.otama.util.AppUtils;
import jp.norrato.product.otama.view.PointView;

public class OfferListCell extends LinearLayout {
    protected TextView nameText;
    protected PointView pointView;
    protected TextView detailText;
	protected ImageView labelImage;
	protected ImageView iconImage;
	protected Context context;
	protected View cellLayout;
	protected View freeLabel;
	protected View favorLabel;
	protected View largeQuantityLabel;

    public OfferListCell(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public OfferListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
    	LayoutInflater.from(getContext()).inflate(
    			R.layout.offerlist_fragment_list_cell, this);

    	cellLayout = findViewById(R.id.offerlist_fragment_list_cell_layout);
        nameText = (TextView) findViewById(R.id.offerlist_fragment_list_cell_name);
        pointView = (PointView) findViewById(R.id.offerlist_fragment_list_cell_point_view);
        detailText = (TextView) findViewById(R.id.offerlist_fragment_list_cell_detail);
        labelImage = (ImageView) findViewById(R.id.offerlist_fragment_list_cell_label);

        iconImage = (ImageView) findViewById(R.id.offerlist_fragment_list_cell_icon);

        favorLabel = findViewById(R.id.offerlist_fragment_list_cell_label_favor);
        freeLabel = findViewById(R.id.offerlist_fragment_list_cell_label_free);
        largeQuantityLabel = findViewById(R.id.offerlist_fragment_list_cell_label_large_quantity);
    }

    public void setCampaign(Campaign campaign) {
    	// A null campaign leaves the cell showing its previous contents.
    	if (campaign == null) {
    		return;
    	}

    	String imageUrl = campaign.getIcon();
    	nameText.setText(campaign.getName());
    	// With attribute 7, pointget_label_au is set as a compound drawable on the name; otherwise
    	// all of them are cleared so that a reused cell drops it.
    	if (campaign.getAttributeAt(7)) {
    		AppUtils.setCompoundDrawables(
        			getContext(), nameText, 0, 0, R.drawable.pointget_label_au, 0);
    		
    	} else {
    		AppUtils.setCompoundDrawables(
        			getContext(), nameText, 0, 0, 0, 0);
    	}

    	boolean isMulti = campaign.isMultiCourse();
    	int pointMin = campaign.getPointMin();
    	pointView.setPoint(pointMin, isMulti);
    	
    	detailText.setText(campaign.getPriceString(this.context) + " " + campaign.getRequisiteName());
    	
    	int padding = DensityUtil.dpToPx(3);
    	
    	// The default background is set first, so it applies when no branch below matches.
    	cellLayout.setBackgroundResource(R.drawable.bg_square_bold_3dp);
    	// Branches are checked in order, so a tutorial campaign keeps the default even if it is
    	// APP_DL, and an APP_DL campaign with 500 points gets orange, not green.
    	if ( campaign.isTutorial() ) {
    		cellLayout.setBackgroundResource(R.drawable.bg_square_bold_3dp);
    		
    	} else if ( Category.APP_DL.equals(campaign.getCategory()) || campaign.getAttributeAt(7)) {
    		cellLayout.setBackgroundResource(R.drawable.bg_square_bold_3dp_solid_orange);
    		
    	} else if (Category.MEMBER_REGISTER.equals(campaign.getCategory()) && campaign.getAttributeAt(2)){
    		cellLayout.setBackgroundResource(R.drawable.bg_square_bold_3dp_solid_blue);
    		
    	} else if (campaign.getPointMin() >= 300) {
    		cellLayout.setBackgroundResource(R.drawable.bg_square_bold_3dp_solid_green);
    		
    	}
    	
    	// Padding is applied after the background because setBackgroundResource can replace it
    	// with the drawable's own padding.
    	cellLayout.setPadding(padding, padding, padding, padding);
    	
    	// Hidden first; the label shown follows the priority attribute 1, then attribute 13, then
    	// tutorial.
    	labelImage.setVisibility(View.GONE);
    	if ( campaign.getAttributeAt(1) ) {
    		labelImage.setVisibility(View.VISIBLE);
    		labelImage.setImageResource(R.drawable.pointget_questlabel_new);

    	} else if ( campaign.getAttributeAt(13)) {
    		labelImage.setVisibility(View.VISIBLE);
    		labelImage.setImageResource(R.drawable.pointget_questlabel_suggest);
    		
    	} else if ( campaign.isTutorial() ) {
    		labelImage.setVisibility(View.VISIBLE);
    		labelImage.setImageResource(R.drawable.pointget_questlabel_tutorial);
    		
    		cellLayout.setPadding(padding, padding, padding, padding);
    	}
    	
    	boolean hasFavor = campaign.getAttributeAt(5);
    	favorLabel.setVisibility(hasFavor ? View.VISIBLE : View.GONE);

    	// Attribute 2 also takes part in the blue background choice above.
    	boolean hasFree = campaign.getAttributeAt(2);
    	freeLabel.setVisibility(hasFree ? View.VISIBLE : View.GONE);

    	boolean hasLarge = campaign.getAttributeAt(4);
    	largeQuantityLabel.setVisibility(hasLarge ? View.VISIBLE : View.GONE);

		// 前回の画像読み込みを取り消してから新しく読み込む
		if (imageRequest != null) {
			imageRequest.cancelRequest();
    	}

    	// user_default_icon is passed for both image resource arguments, and the returned
    	// container is kept so the next call can cancel it.
    	imageRequest = OtamaApplication.loadImage(imageUrl, iconImage, R.drawable.user_default_icon, R.drawable.user_default_icon);
    }
    
    private ImageContainer imageRequest;
}
