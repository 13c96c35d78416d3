/*
 * Shows T-coin gift vouchers or bid items in a RecyclerView, switching on a mode string set by
 * whichever constructor is used: "coupon" reads the gift list and "bid" reads the bid list. Item
 * count, view type and binding all branch on that mode. In coupon mode a gift of type bidBanner
 * gets a full image cell, and every other item gets the voucher cell. Binding loads images with
 * Glide and toggles the voucher, bid, upcoming and live sections. For live bids it runs a
 * per-holder countdown that writes the remaining seconds back into the bid item.
 */
package oona.mobile.tcoin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import oona.mobile.tcoin.helper.ContextHelper;
import oona.mobile.tcoin.helper.CountdownHelper;
import oona.mobile.tcoin.helper.DateFormatHelper;
import oona.mobile.tcoin.helper.TimeRemainingHelper;
import oona.tv.api.gift.BidItem;
import oona.tv.api.gift.GiftItem;
import oona.tv.util.DebugLogger;

public class GiftBidAdapter extends RecyclerView.Adapter<GiftBidAdapter.GiftBidViewHolder> {
  private int itemSpacing = 0;
  private LayoutInflater inflater;
  /**
   * Used for Glide and for strings, and cast to Activity during binding, so it must be an
   * Activity.
   */
  private Context context;
  private String mode = "coupon";
  private ArrayList<GiftItem> gifts;
  private ArrayList<BidItem> bids;
  private GiftBidAdapter.GiftBidListener listener;
  /**
   * Base value for item width. Each cell gets 0.7315 of it, so the default 0 gives zero-width
   * cells until setItemWidthPercent is called.
   */
  private int itemWidthPercent = 0;

  /**
   * Coupon mode: logs the gift list as JSON, inflates with the first context but keeps the second
   * for image loading. It stores the caller's list itself, so clearItems and appendItems change
   * the caller's list too.
   */
  public GiftBidAdapter(Context context, Context appContext, ArrayList<GiftItem> gifts) {
    DebugLogger.from(context).logWithClassName(new Gson().toJson(gifts));
    this.mode = "coupon";
    this.gifts = gifts;
    this.inflater = LayoutInflater.from(context);
    this.context = appContext;
  }

  /**
   * Bid mode: only the bid list is set, so the gift list stays null here.
   */
  public GiftBidAdapter(Context context, ArrayList<BidItem> bids) {
    this.mode = "bid";
    this.bids = bids;
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  public GiftBidAdapter.GiftBidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    GiftBidAdapter.GiftBidViewHolder giftBidViewHolder;
    // View type 0 comes only from a bidBanner gift in coupon mode.
    if (viewType == 0) {
      view = this.inflater.inflate(R.layout.item_image, parent, false);
      giftBidViewHolder = new GiftBidAdapter.BannerViewHolder(view);
    } else {
      view = this.inflater.inflate(R.layout.item_list_voucher, parent, false);
      giftBidViewHolder = new GiftBidAdapter.VoucherViewHolder(view);
    }

    ViewGroup.LayoutParams par = view.getLayoutParams();
    // Width is scaled from the configured base; for example 1000 becomes round(731.5) = 732
    // pixels.
    par.width = Math.round((float)this.itemWidthPercent * 0.7315F);
    return giftBidViewHolder;
  }

  /**
   * Empties whichever lists exist, then redraws every row.
   */
  public void clearItems() {
    if (this.gifts != null) {
      this.gifts.clear();
    }

    if (this.bids != null) {
      this.bids.clear();
    }

    this.notifyDataSetChanged();
  }

  public void setItemWidthPercent(int itemWidthPercent) {
    this.itemWidthPercent = itemWidthPercent;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  public void setListener(GiftBidAdapter.GiftBidListener listener) {
    this.listener = listener;
  }

  public void onBindViewHolder(GiftBidAdapter.GiftBidViewHolder holder, final int position) {
    RequestOptions options;
    // Banner cells read the gift list directly, which holds because view type 0 only arises in
    // coupon mode.
    if (this.getItemViewType(position) == 0) {
      GiftBidAdapter.BannerViewHolder bannerViewHolder = (GiftBidAdapter.BannerViewHolder) holder;
      String coupon = this.gifts.get(position).getImageUrl();
      options = (new RequestOptions())
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.placeholder_coupon);
      // Image loading is skipped once the activity is finishing.
      if (!((Activity) this.context).isFinishing()) {
        com.bumptech.glide.Glide.with(this.context).load(coupon).apply(options).into(bannerViewHolder.image);
      }

      bannerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          GiftBidAdapter.this.listener.onBannerClick();
        }
      });
    } else {
      final GiftBidAdapter.VoucherViewHolder voucherViewHolder = (GiftBidAdapter.VoucherViewHolder) holder;
      voucherViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (GiftBidAdapter.this.listener != null) {
            // The position is captured at bind time, so it stays the bound index until the row is
            // rebound.
            GiftBidAdapter.this.listener.onItemClick(position);
          }

        }
      });
      String coupon;
      String title;
      // Bid and coupon titles go to different text views, each inside the section shown for that
      // mode below.
      if ("bid".equals(this.mode)) {
        coupon = this.bids.get(position).getImageUrl();
        title = this.bids.get(position).getName();
        voucherViewHolder.bidTitle.setText(title);
      } else {
        coupon = this.gifts.get(position).getImageUrl();
        title = this.gifts.get(position).getName();
        voucherViewHolder.title.setText(title);
      }

      options = (new RequestOptions())
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.placeholder_coupon);
      if (!((Activity) this.context).isFinishing()) {
        com.bumptech.glide.Glide.with(this.context).load(coupon).apply(options).into(voucherViewHolder.coupon);
      }

      String overlay;
      if ("bid".equals(this.mode)) {
        voucherViewHolder.voucherLayout.setVisibility(8);
        voucherViewHolder.bidLayout.setVisibility(0);
        RequestOptions overlayOption = (new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (!((Activity) this.context).isFinishing()) {
          com.bumptech.glide.Glide.with(this.context).load((String) this.bids.get(position).getOverlayUrl()).apply(overlayOption).into(voucherViewHolder.overlay);
        }

        // The overlay view is shown only for a non-null, non-empty overlay URL.
        if (this.bids.get(position).getOverlayUrl() != null && !this.bids.get(position).getOverlayUrl().equals("")) {
          voucherViewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
          voucherViewHolder.overlay.setVisibility(View.GONE);
        }

        // A null opens-at time marks a live bid; a set one marks an upcoming bid.
        if (this.bids.get(position).getOpensAt() == null) {
          // The user has already bid on this live item, so their points replace the bid button.
          if (this.bids.get(position).getMyBid() != null) {
            voucherViewHolder.bidButtonLayout.setVisibility(8);
            voucherViewHolder.pointsLayout.setVisibility(View.VISIBLE);
            voucherViewHolder.points.setText(String.valueOf(this.bids.get(position).getMyBid().getPoints()));
          } else {
            voucherViewHolder.bidButtonLayout.setVisibility(View.VISIBLE);
            voucherViewHolder.pointsLayout.setVisibility(8);
            voucherViewHolder.bidButtonLayout.setBackgroundResource(R.drawable.tcoins_bid_button);
          }

          // Holders are reused, so the old countdown is cancelled before a new one starts;
          // otherwise two timers would write into the same expiry text.
          if (voucherViewHolder.countdownHelper != null) {
            voucherViewHolder.countdownHelper.cancel();
          }

          voucherViewHolder.countdownHelper = new CountdownHelper(this.context, voucherViewHolder.expiry);

          voucherViewHolder.countdownHelper.setRepeating(true);
          voucherViewHolder.countdownHelper.setTextView(voucherViewHolder.expiry);
          voucherViewHolder.countdownHelper.setPrefix(this.context.getString(R.string.closes_in));
          // Starts from the stored expires-in seconds, which must parse as an integer. Each tick
          // stores the remaining time back, so 90500 ms becomes "90", and a rebind resumes where
          // the timer was.
          voucherViewHolder.countdownHelper.start(Integer.parseInt(this.bids.get(position).getExpiresIn()), new CountdownHelper.TickListener() {
            public void onTick(long miliseconds) {
              if (GiftBidAdapter.this.bids != null && !GiftBidAdapter.this.bids.isEmpty()) {
                ((BidItem) GiftBidAdapter.this.bids.get(position)).setExpiresIn(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(miliseconds)));
              }

            }
          });
          // Sets the text right away so the row shows the time before the first tick arrives.
          voucherViewHolder.expiry.setText(this.context.getString(R.string.closes_in) + TimeRemainingHelper.format(this.context, Integer.parseInt(this.bids.get(position).getExpiresIn())));
          voucherViewHolder.upcomingBidsLayout.setVisibility(8);
          voucherViewHolder.liveBidLayout.setVisibility(View.VISIBLE);
          voucherViewHolder.expireMask.setVisibility(8);
          voucherViewHolder.expireMask.getChildAt(0).setVisibility(8);
        } else {
          // Upcoming bid: the opening time is reformatted from yyyy-MM-dd HH:mm:ss to month, day
          // and 12-hour time, and the stored expiry is cleared.
          String openTime = this.bids.get(position).getOpensAt();
          voucherViewHolder.openTime.setText(this.context.getString(R.string.opens_at) + DateFormatHelper.format(openTime, "yyyy-MM-dd HH:mm:ss", "MMM dd, hh:mm a"));
          voucherViewHolder.upcomingBidsLayout.setVisibility(View.VISIBLE);
          voucherViewHolder.liveBidLayout.setVisibility(8);
          voucherViewHolder.expireMask.setVisibility(8);
          voucherViewHolder.expireMask.getChildAt(0).setVisibility(8);
          ((BidItem) this.bids.get(position)).setExpiresIn((String) null);
        }
      } else {
        // Coupon mode: the mask's first child, the out-of-stock tag set in the holder, is made
        // visible, so the mask alone decides whether the tag shows.
        voucherViewHolder.expireMask.getChildAt(0).setVisibility(View.VISIBLE);
        voucherViewHolder.upcomingBidsLayout.setVisibility(8);
        voucherViewHolder.liveBidLayout.setVisibility(View.VISIBLE);
        voucherViewHolder.voucherLayout.setVisibility(View.VISIBLE);
        voucherViewHolder.bidLayout.setVisibility(8);
        voucherViewHolder.redeemButton.setText(R.string.redeem);
        GiftItem gift = this.gifts.get(position);
        // Only a stock of exactly zero shows the out-of-stock mask.
        if (gift.getStock() == 0) {
          voucherViewHolder.expireMask.setVisibility(View.VISIBLE);
        } else {
          voucherViewHolder.expireMask.setVisibility(8);
        }

        RequestOptions overlayOption = (new RequestOptions())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Here the overlay load is guarded by ContextHelper.isValid instead of the finishing check
        // used elsewhere.
        if (ContextHelper.isValid(this.context)) {
          com.bumptech.glide.Glide.with(this.context).load((String) gift.getOverlay()).apply(overlayOption).into(voucherViewHolder.overlay);
        }

        overlay = gift.getOverlay();
        if (overlay != null && !overlay.equals("")) {
          voucherViewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
          voucherViewHolder.overlay.setVisibility(8);
        }
      }
    }

  }

  /**
   * Appends to the gift list. With position 0 every row is redrawn and false is returned.
   * Otherwise count rows from position are inserted and true is returned, so appending 5 to 10
   * existing items means position 10, count 5.
   */
  public boolean appendItems(ArrayList<GiftItem> newGift, int position, int count) {
    this.gifts.addAll(newGift);
    if (position == 0) {
      this.notifyDataSetChanged();
      return false;
    } else {
      this.notifyItemRangeInserted(position, count);
      return true;
    }
  }

  /**
   * Gives the same size as getItemCount, chosen by mode.
   */
  public int getDataCount() {
    return "bid".equals(this.mode) ? this.bids.size() : this.gifts.size();
  }

  public int getItemCount() {
    return "bid".equals(this.mode) ? this.bids.size() : this.gifts.size();
  }

  public int getItemViewType(int position) {
    // Bid mode always yields the voucher cell, and so does a gift with a null type.
    if (!"bid".equals(this.mode) && this.gifts.get(position).getType() != null) {
      return this.gifts.get(position).getType().equals("bidBanner") ? 0 : 1;
    } else {
      return 1;
    }
  }

  /**
   * Caches every voucher cell view. The countdown field is kept per holder so a rebind can cancel
   * the timer of the row it last showed.
   */
  class VoucherViewHolder extends GiftBidViewHolder {
    FrameLayout itemContainer;
    ImageView overlay;
    TextView title;
    ImageView coupon;
    TextView price;
    TextView redeemButton;
    TextView bidButton;
    TextView bidTitle;
    TextView openTime;
    TextView expiry;
    RelativeLayout redeemLayout;
    RelativeLayout upcomingBidsLayout;
    RelativeLayout liveBidLayout;
    RelativeLayout expireMask;
    TextView status;
    LinearLayout voucherLayout;
    LinearLayout bidLayout;
    FrameLayout pointsLayout;
    TextView points;
    View bidButtonLayout;
    CountdownHelper countdownHelper;

    public VoucherViewHolder(View itemView) {
      super(itemView);
      this.itemContainer = (FrameLayout)itemView.findViewById(R.id.itemcontainer);
      this.overlay = (ImageView)itemView.findViewById(R.id.image_overlay);
      this.title = (TextView)itemView.findViewById(R.id.text_title);
      this.coupon = (ImageView)itemView.findViewById(R.id.image_coupon);
      this.price = (TextView)itemView.findViewById(R.id.text_price);
      this.redeemButton = (TextView)itemView.findViewById(R.id.btn_redeem);
      this.redeemLayout = (RelativeLayout)itemView.findViewById(R.id.layout_redeem);
      this.status = (TextView)itemView.findViewById(R.id.text_status);
      // The out-of-stock tag image, the hidden status text and the visible redeem layout are set
      // once here rather than on every bind.
      this.expireMask = (RelativeLayout)itemView.findViewById(R.id.expire_mask);
      ((ImageView)this.expireMask.getChildAt(0)).setImageResource(R.drawable.gift_out_of_stock_tag);
      this.status.setVisibility(View.GONE);
      this.redeemLayout.setVisibility(View.VISIBLE);
      this.voucherLayout = (LinearLayout)itemView.findViewById(R.id.layout_voucher);
      this.bidLayout = (LinearLayout)itemView.findViewById(R.id.layout_bid);
      this.upcomingBidsLayout = (RelativeLayout)itemView.findViewById(R.id.layout_upcoming_bids);
      this.liveBidLayout = (RelativeLayout)itemView.findViewById(R.id.layout_live_bid);
      this.bidButton = (TextView)itemView.findViewById(R.id.btn_bid);
      this.bidTitle = (TextView)itemView.findViewById(R.id.text_title_bid);
      this.openTime = (TextView)itemView.findViewById(R.id.text_open_time);
      this.expiry = (TextView)itemView.findViewById(R.id.text_expiry);
      this.pointsLayout = (FrameLayout)itemView.findViewById(R.id.layout_points);
      this.bidButtonLayout = itemView.findViewById(R.id.layout_button_bid);
      this.points = (TextView)itemView.findViewById(R.id.points);
    }
  }

  class BannerViewHolder extends GiftBidViewHolder {
    ImageView image;

    public BannerViewHolder(View itemView) {
      super(itemView);
      this.image = (ImageView)itemView.findViewById(R.id.image);
    }
  }

  class GiftBidViewHolder extends RecyclerView.ViewHolder {
    public GiftBidViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Callbacks for banner taps and voucher taps; the voucher tap carries the adapter position bound
   * to the row.
   */
  public interface GiftBidListener {
    void onBannerClick();

    void onItemClick(int position);
  }
}
