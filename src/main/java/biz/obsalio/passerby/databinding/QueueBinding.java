/*
 * Holds typed handles to the views of the queue layout and two bindable variables, a QueueEntry
 * and an OfferEntry, whose setters a concrete subclass must supply. The constructor receives every
 * view already located and assigns each one to a final field, so callers reach views directly
 * instead of searching by id. Instances come from inflate, which builds a new view tree from
 * R.layout.queue, or from bind, which wraps a tree already built from it. After that, callers pass
 * data through setQueueInfo and setOfferInfo, and the getters return what is held in the protected
 * fields.
 */
package biz.obsalio.passerby.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import biz.obsalio.passerby.R;
import biz.obsalio.passerby.restaurant.modelrestaurant.OfferEntry;
import biz.obsalio.passerby.restaurant.modelrestaurant.QueueEntry;

import com.google.android.material.textfield.TextInputLayout;

public abstract class QueueBinding extends ViewDataBinding {
  @NonNull
  public final TextView asignTabletext;

  @NonNull
  public final TextView assignTableText;

  /**
   * Like every view field here, block is assigned once in the constructor and marked non-null, so
   * callers can use it without a null check.
   */
  @NonNull
  public final LinearLayout block;

  @NonNull
  public final TextView bookT;

  @NonNull
  public final TextView bookTime;

  @NonNull
  public final ImageView callInSession;

  @NonNull
  public final ImageView dirInSession;

  @NonNull
  public final Button feedQ;

  @NonNull
  public final ConstraintLayout finalOffer;

  @NonNull
  public final Button getinqueue;

  /**
   * Guideline fields are invisible ConstraintLayout anchors that other views align to. Moving one,
   * for example through its guide percent or begin offset, moves every view constrained to it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline17;

  @NonNull
  public final Guideline guideline18;

  @NonNull
  public final Guideline guideline19;

  @NonNull
  public final Guideline guideline25;

  @NonNull
  public final Guideline guideline26;

  @NonNull
  public final Guideline guideline29;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline30;

  @NonNull
  public final Guideline guideline55;

  @NonNull
  public final Guideline guideline56;

  @NonNull
  public final Guideline guideline59;

  @NonNull
  public final Guideline guideline64;

  @NonNull
  public final Guideline guideline66;

  @NonNull
  public final Guideline guideline68;

  @NonNull
  public final Guideline guideline97;

  @NonNull
  public final ImageView imageView2;

  /**
   * inQueue and queueFinal are CardView containers, so changing their visibility hides or shows
   * all of their child views together.
   */
  @NonNull
  public final CardView inQueue;

  @NonNull
  public final TextView inSessionQueueInfo;

  @NonNull
  public final TextView inSessionQueueTitle;

  @NonNull
  public final TextView lapsedT;

  @NonNull
  public final TextView lapsedTime;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView myP;

  @NonNull
  public final TextView mypeople;

  @NonNull
  public final ImageView needserviceinqueue;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references. Setting
   * visibility directly on one of those views can therefore be undone when the group next applies
   * its own.
   */
  @NonNull
  public final Group noMaxQueue;

  @NonNull
  public final Group noMinQueue;

  @NonNull
  public final ImageView orderBook;

  @NonNull
  public final Button otherOffers;

  @NonNull
  public final Button otherOffersSession;

  @NonNull
  public final EditText pax;

  @NonNull
  public final LinearLayout qrView;

  /**
   * A SurfaceView draws into a separate surface that is created and destroyed apart from the view
   * itself. Code that draws into qrsurfaceView must wait until its surface holder reports the
   * surface as created.
   */
  @NonNull
  public final SurfaceView qrsurfaceView;

  @NonNull
  public final ConstraintLayout queueF;

  @NonNull
  public final CardView queueFinal;

  @NonNull
  public final ImageView queueOrder;

  @NonNull
  public final TextView queueSession;

  @NonNull
  public final ImageView queueSessionFinal;

  @NonNull
  public final TextView reAddress;

  @NonNull
  public final Button remove;

  @NonNull
  public final TextView restName;

  @NonNull
  public final TextView restNameIndication;

  @NonNull
  public final TextView restaddress;

  @NonNull
  public final TextView restaurant;

  @NonNull
  public final Button scanF;

  @NonNull
  public final TextView scanqr;

  @NonNull
  public final TextView sessionTable;

  @NonNull
  public final TextView table;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView53;

  @NonNull
  public final TextView textView54;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView91;

  @NonNull
  public final TextView textView92;

  @NonNull
  public final TextView textView93;

  @NonNull
  public final TextView textView95;

  /**
   * tilpax is a TextInputLayout, so hint and error text are set on it rather than on a plain
   * EditText.
   */
  @NonNull
  public final TextInputLayout tilpax;

  /**
   * Both variables start null and change only through the subclass's setters. The getters read
   * them without any lock.
   */
  @Bindable
  protected QueueEntry mQueueInfo;

  /**
   * Kept separate from mQueueInfo, so each variable has its own setter and getter and can be null
   * independently.
   */
  @Bindable
  protected OfferEntry mOfferInfo;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks. The view
   * arguments are matched purely by position, and many share a type, so swapping two would still
   * compile but wire the wrong view to a field.
   */
  protected QueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView asignTabletext, TextView assignTableText, LinearLayout block, TextView bookT,
      TextView bookTime, ImageView callInSession, ImageView dirInSession, Button feedQ,
      ConstraintLayout finalOffer, Button getinqueue, Guideline guideline, Guideline guideline11,
      Guideline guideline17, Guideline guideline18, Guideline guideline19, Guideline guideline25,
      Guideline guideline26, Guideline guideline29, Guideline guideline3, Guideline guideline30,
      Guideline guideline55, Guideline guideline56, Guideline guideline59, Guideline guideline64,
      Guideline guideline66, Guideline guideline68, Guideline guideline97, ImageView imageView2,
      CardView inQueue, TextView inSessionQueueInfo, TextView inSessionQueueTitle, TextView lapsedT,
      TextView lapsedTime, LinearLayout linearLayout2, TextView myP, TextView mypeople,
      ImageView needserviceinqueue, Group noMaxQueue, Group noMinQueue, ImageView orderBook,
      Button otherOffers, Button otherOffersSession, EditText pax, LinearLayout qrView,
      SurfaceView qrsurfaceView, ConstraintLayout queueF, CardView queueFinal, ImageView queueOrder,
      TextView queueSession, ImageView queueSessionFinal, TextView reAddress, Button remove,
      TextView restName, TextView restNameIndication, TextView restaddress, TextView restaurant,
      Button scanF, TextView scanqr, TextView sessionTable, TextView table, TextView textView34,
      TextView textView40, TextView textView45, TextView textView47, TextView textView48,
      TextView textView50, TextView textView53, TextView textView54, TextView textView55,
      TextView textView91, TextView textView92, TextView textView93, TextView textView95,
      TextInputLayout tilpax) {
    super(_bindingComponent, _root, _localFieldCount);
    this.asignTabletext = asignTabletext;
    this.assignTableText = assignTableText;
    this.block = block;
    this.bookT = bookT;
    this.bookTime = bookTime;
    this.callInSession = callInSession;
    this.dirInSession = dirInSession;
    this.feedQ = feedQ;
    this.finalOffer = finalOffer;
    this.getinqueue = getinqueue;
    this.guideline = guideline;
    this.guideline11 = guideline11;
    this.guideline17 = guideline17;
    this.guideline18 = guideline18;
    this.guideline19 = guideline19;
    this.guideline25 = guideline25;
    this.guideline26 = guideline26;
    this.guideline29 = guideline29;
    this.guideline3 = guideline3;
    this.guideline30 = guideline30;
    this.guideline55 = guideline55;
    this.guideline56 = guideline56;
    this.guideline59 = guideline59;
    this.guideline64 = guideline64;
    this.guideline66 = guideline66;
    this.guideline68 = guideline68;
    this.guideline97 = guideline97;
    this.imageView2 = imageView2;
    this.inQueue = inQueue;
    this.inSessionQueueInfo = inSessionQueueInfo;
    this.inSessionQueueTitle = inSessionQueueTitle;
    this.lapsedT = lapsedT;
    this.lapsedTime = lapsedTime;
    this.linearLayout2 = linearLayout2;
    this.myP = myP;
    this.mypeople = mypeople;
    this.needserviceinqueue = needserviceinqueue;
    this.noMaxQueue = noMaxQueue;
    this.noMinQueue = noMinQueue;
    this.orderBook = orderBook;
    this.otherOffers = otherOffers;
    this.otherOffersSession = otherOffersSession;
    this.pax = pax;
    this.qrView = qrView;
    this.qrsurfaceView = qrsurfaceView;
    this.queueF = queueF;
    this.queueFinal = queueFinal;
    this.queueOrder = queueOrder;
    this.queueSession = queueSession;
    this.queueSessionFinal = queueSessionFinal;
    this.reAddress = reAddress;
    this.remove = remove;
    this.restName = restName;
    this.restNameIndication = restNameIndication;
    this.restaddress = restaddress;
    this.restaurant = restaurant;
    this.scanF = scanF;
    this.scanqr = scanqr;
    this.sessionTable = sessionTable;
    this.table = table;
    this.textView34 = textView34;
    this.textView40 = textView40;
    this.textView45 = textView45;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView50 = textView50;
    this.textView53 = textView53;
    this.textView54 = textView54;
    this.textView55 = textView55;
    this.textView91 = textView91;
    this.textView92 = textView92;
    this.textView93 = textView93;
    this.textView95 = textView95;
    this.tilpax = tilpax;
  }

  /**
   * Abstract so the concrete layout binding decides how a new QueueEntry reaches the views; null
   * is accepted.
   */
  public abstract void setQueueInfo(@Nullable QueueEntry queueInfo);

  @Nullable
  public QueueEntry getQueueInfo() {
    // Returns mQueueInfo directly, which is null until a value is stored there.
    return mQueueInfo;
  }

  /**
   * Abstract like setQueueInfo; null is accepted.
   */
  public abstract void setOfferInfo(@Nullable OfferEntry offerInfo);

  @Nullable
  public OfferEntry getOfferInfo() {
    // Returns mOfferInfo directly, null until a value is stored there.
    return mOfferInfo;
  }

  @NonNull
  public static QueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the new root is added to root; with
    // false, root only supplies layout params, and the caller adds the view later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static QueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that takes an explicit binding component. The type argument makes
    // inflateInternal return a QueueBinding with no separate cast.
    return ViewDataBinding.<QueueBinding>inflateInternal(inflater, R.layout.queue, root, attachToRoot, component);
  }

  @NonNull
  public static QueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload below with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static QueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so layout params declared on the root in the XML are not resolved
    // against a container, and the caller must attach the view itself.
    return ViewDataBinding.<QueueBinding>inflateInternal(inflater, R.layout.queue, null, false, component);
  }

  public static QueueBinding bind(@NonNull View view) {
    // Uses the default component, for a view tree that was already inflated from R.layout.queue
    // elsewhere.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QueueBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding around the existing views instead of inflating new ones. The layout id
    // selects the binding that the cast to QueueBinding relies on.
    return (QueueBinding)bind(component, view, R.layout.queue);
  }
}
