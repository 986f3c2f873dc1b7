/*
 * Binds a horizontal list of entity cards with square program covers, each showing a name, a cover
 * and either a rank badge or a default tag. The constructor spacing, a fixed 14dip name size and
 * an optional text color are applied once, when a holder is created. onBindViewHolder then fills
 * the card from the inherited dataList and installs a click handler that reports the click and
 * navigates to the entity.
 */
package dalsanex.ixrovik.listen.book.controller.adapter.module;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.analytic.umeng.UmengReporter;
import dalsanex.ixrovik.commonlib.pt.PT;
import dalsanex.ixrovik.commonlib.pt.PTBuilder;
import dalsanex.ixrovik.commonlib.pt.PTController;
import dalsanex.ixrovik.commonlib.utils.DeviceUtils;
import dalsanex.ixrovik.commonlib.utils.ItemViewUtils;
import dalsanex.ixrovik.listen.book.controller.adapter.ListenBarBaseInnerAdapter;
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo;
import dalsanex.ixrovik.listen.book.ui.viewholder.ItemProgramCoverModeViewHolder;
import dalsanex.ixrovik.listen.book.utils.ListenImageLoader;
import dalsanex.ixrovik.pro.R;

import com.facebook.drawee.generic.RoundingParams;

public class CommonModuleSquareHorizontalAdapter extends ListenBarBaseInnerAdapter<CommonModuleEntityInfo> {

	/**
	 * Spacing is passed to each new holder only when at least one of the two values is non-zero;
	 * if both are zero, the holder's own spacing is kept.
	 */
	private int horizontalSpacing;
	private int verticalSpacing;
	/**
	 * This color is read only in onCreateItemViewHolder, so changing it after holders exist
	 * affects only holders created later.
	 */
	private int textColor = 0;

	public CommonModuleSquareHorizontalAdapter() {

	}

	public CommonModuleSquareHorizontalAdapter(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		ItemProgramCoverModeViewHolder holder = ItemProgramCoverModeViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
		if (horizontalSpacing != 0 || verticalSpacing != 0) {
			holder.setSpacing(horizontalSpacing, verticalSpacing);
		}
		// Every holder gets the 14dip name size, whether or not a text color is set.
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		// A non-zero color tints the name and calls m(0) on the cover's rounding params, if the
		// hierarchy has any.
		if (textColor != 0) {
			holder.nameView.setTextColor(textColor);
			RoundingParams roundingParams = holder.coverView.getHierarchy().getRoundingParams();
			if (roundingParams != null) {
				roundingParams.m(0);
			}
		}
		return holder;
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
		final ItemProgramCoverModeViewHolder viewHolder = (ItemProgramCoverModeViewHolder) holder;
		final CommonModuleEntityInfo info = dataList.get(position);
		// A null entry returns before any view is touched, so the holder keeps the content of its
		// previous bind.
		if (info == null)
			return;

		// 榜单模式显示排名角标
		if (showRank) {
			viewHolder.tagView.setVisibility(View.GONE);
			viewHolder.rankView.setVisibility(View.VISIBLE);
			// Positions 0 to 3 get the four badge drawables; later positions hide the rank view
			// while the tag stays hidden.
			if (position == 0) {
				viewHolder.rankView.setImageResource(R.drawable.tips_top1_anchor_list);
			} else if (position == 1) {
				viewHolder.rankView.setImageResource(R.drawable.tips_top2_anchor_list);
			} else if (position == 2) {
				viewHolder.rankView.setImageResource(R.drawable.tips_top3_anchor_list);
			} else if (position == 3) {
				viewHolder.rankView.setImageResource(R.drawable.tips_top4_anchor_list);
			} else {
				viewHolder.rankView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.rankView.setVisibility(View.GONE);
			// Every entity type uses getDefaultTag here, including the type-19 entities that the
			// rectangle adapter tags differently.
			ItemViewUtils.setTagView(viewHolder.tagView, ItemViewUtils.getDefaultTag(info.getTags()));
		}

		ItemViewUtils.setNameText(viewHolder.nameView, info.getName(), null);
		ListenImageLoader.loadProgramCover(viewHolder.coverView, info);
		// The listener is replaced on each bind; a click is reported as a page click or a module
		// click, the module report passing the entity type as its sixth argument, and then it
		// navigates to the entity's page with its id as the "id" extra.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PT.pageMap.get(62).equals(currentPagePT)) {
					UmengReporter.reportPageClick(DeviceUtils.getApplication(), currentPagePT, "封面", pageName, "", PT.pageMap.get(info.getType()), info.getName(), String.valueOf(info.getId()), "", "", "", "", "");
				} else {
					UmengReporter.reportModuleClick(DeviceUtils.getApplication(), pageName, moduleName, "封面", PT.pageMap.get(info.getType()),
							String.valueOf(info.getType()), "", "", "", "", "",
							"", info.getName(), String.valueOf(info.getId()), moduleTitle, String.valueOf(moduleId),
							"", "", ""
					);
				}
				PTBuilder pt = PTController.getInstance().build(info.getType());
				pt.putExtra("id", info.getId());
				pt.navigate();
			}
		});
	}
}
