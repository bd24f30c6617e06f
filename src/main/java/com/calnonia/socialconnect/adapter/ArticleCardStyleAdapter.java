/*
 * Binds article cards of several layouts into a RecyclerView through a multi-item adapter, one row
 * per ArticleCardStyle. The constructor maps six item-type codes, 0 through 5, to card layouts.
 * convert reads the row's article list and, depending on the type, hands one to four articles to
 * the card views in that layout. It then gives the row's swipe root the ItemTouchHelper stored by
 * setViewPool, together with the holder, so setViewPool has to be called before rows bind for
 * swiping to have a helper.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.ArticleCardStyle;
import com.calnonia.socialconnect.view.CardSwipeRootLinearLayout;
import com.calnonia.socialconnect.view.CusCardAbsItemView;
import com.calnonia.socialconnect.view.CusCardItemHalfPicFullScreenView;
import com.calnonia.socialconnect.view.CusCardItemHalfPicView;
import com.calnonia.socialconnect.view.CusCardItemOneBigPicView;
import com.calnonia.socialconnect.view.CusCardItemSmallOrNonePicView;

import java.util.List;

public class ArticleCardStyleAdapter extends BaseMultiItemQuickAdapter<ArticleCardStyle, BaseViewHolder> {

    private Context context;
    /**
     * ItemTouchHelper passed to every row's CardSwipeRootLinearLayout on bind; it stays null until
     * setViewPool is called.
     */
    private ItemTouchHelper viewPool;

    /**
     * The codes registered here must match the values ArticleCardStyle.getItemType returns,
     * because convert selects its branch by the same codes.
     */
    public ArticleCardStyleAdapter(Context context, List<ArticleCardStyle> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_card_include_one_bigpic);
        addItemType(1, R.layout.item_card_include_two_halfpic_fullscreen);
        addItemType(2, R.layout.item_card_include_halfpic_onefourthpic);
        addItemType(3, R.layout.item_card_include_halfpic_twotext);
        addItemType(4, R.layout.item_card_include_halfpic_twoimgtext);
        addItemType(5, R.layout.item_card_include_fourtext);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleCardStyle item) {
        // In every branch, a null or empty list skips setArticle, so a recycled card view keeps
        // whatever article it showed before.
        List<Article> articles = item.getArticleList();
        if (item.getItemType() == 0) {
            CusCardAbsItemView view = (CusCardItemOneBigPicView) helper.getView(R.id.view);
            if (articles != null && articles.size() > 0)
                view.setArticle(articles.get(0));
        } else if (item.getItemType() == 1) {
            CusCardAbsItemView view = (CusCardItemHalfPicFullScreenView) helper.getView(R.id.view1);
            CusCardAbsItemView view2 = (CusCardItemHalfPicFullScreenView) helper.getView(R.id.view2);
            // Once the list is non-empty, index 1 is read with no further size check, so a type-1
            // row needs at least two articles.
            if (articles != null && articles.size() > 0) {
                view.setArticle(articles.get(0));
                view2.setArticle(articles.get(1));
            }
        } else if (item.getItemType() == 2) {
            CusCardAbsItemView view = (CusCardItemHalfPicFullScreenView) helper.getView(R.id.view1);
            CusCardAbsItemView view2 = (CusCardItemHalfPicView) helper.getView(R.id.view2);
            if (articles != null && articles.size() > 0) {
                view.setArticle(articles.get(0));
                view2.setArticle(articles.get(1));
            }
        } else if (item.getItemType() == 3) {
            CusCardAbsItemView view = (CusCardItemHalfPicFullScreenView) helper.getView(R.id.view1);
            CusCardAbsItemView view2 = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view2);
            CusCardAbsItemView view3 = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view3);
            // Types 3 and 4 read indexes 0 to 2, so a non-empty list needs at least three
            // articles.
            if (articles != null && articles.size() > 0) {
                view.setArticle(articles.get(0));
                view2.setArticle(articles.get(1));
                view3.setArticle(articles.get(2));
            }
        } else if (item.getItemType() == 4) {
            CusCardAbsItemView view = (CusCardItemHalfPicView) helper.getView(R.id.view1);
            CusCardAbsItemView view2 = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view2);
            CusCardAbsItemView view3 = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view3);
            if (articles != null && articles.size() > 0) {
                view.setArticle(articles.get(0));
                view2.setArticle(articles.get(1));
                view3.setArticle(articles.get(2));
            }
        }else if (item.getItemType() == 5) {
            CusCardAbsItemView view = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view1);
            CusCardAbsItemView view2 = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view2);
            CusCardAbsItemView view3 = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view3);
            CusCardAbsItemView view4 = (CusCardItemSmallOrNonePicView) helper.getView(R.id.view4);
            // Type 5 fills four text cards from indexes 0 to 3, so a non-empty list needs four
            // articles.
            if (articles != null && articles.size() > 0) {
                view.setArticle(articles.get(0));
                view2.setArticle(articles.get(1));
                view3.setArticle(articles.get(2));
                view4.setArticle(articles.get(3));
            }
        }
        // This runs after every branch, so each registered layout must include a view with id
        // swipe_cover.
        CardSwipeRootLinearLayout swipeRootLinearLayout = helper.getView(R.id.swipe_cover);
        swipeRootLinearLayout.setSwipeTarget(viewPool, helper);
    }

    /**
     * Call this before the list binds; rows bound earlier were given the earlier value, which may
     * be null.
     */
    public void setViewPool(ItemTouchHelper viewPool) {
        this.viewPool = viewPool;
    }
}
