/*
 * Edits the list of group card modules, showing a live horizontal preview and a count of fixed
 * characters in the list header, with an add button in the footer. Each row action from
 * GroupCardTemplateAdapter (delete, delete-mode toggle, type toggle, text change) changes the
 * shared templates list and then pushes it back into the adapters. Save checks that every module
 * has a description and that fixed text is at most 20 characters. It then posts the list as an
 * event-bus Intent, which GroupImCardTemplateAct receives.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.StringUtil;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import java.util.ArrayList;

/**
 * 编辑，添加，查看多条信息模版的列表
 *
 */
public class GroupImCardTemplateEditAct extends AbsBaseActivity implements AdapterView.OnItemClickListener {


	//标题栏titlebar
	private Topbar topbar;
	//头部
	private View headerView;
	private TextView titleView;//编辑滚动预览标题
	private TextView charCountView;//字数
	private LinearLayout previewLayout;//预览布局
	private RecyclerView previewList;
	private GroupCardPreviewAdapter previewAdapter;//预览的群名片
	//头部线性 布局管理器
	private LinearLayoutManager headerLayoutManager;
	//底部
	private View footerView;
	//底部的添加
	private LinearLayout addTemplateButton;
	private ListView templateList;
	private GroupCardTemplateAdapter templateAdapter;//模板的内容列表

	//添加模板参数
	private ArrayList<GroupCardTemplate> templates = new ArrayList<>();
	//默认标题模式
	private String title = "群名片模版";
	//统计长度（当前已经拥有的）
	private int totalLength = 0;

	private void setupExtras() {

	}


	private void prepareFooter() {

	}

	/**
	 * 添加底部，点击后增加一个模板
	 */
	private void addFooter() {
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		footerView = inflater.inflate(LayoutIds.view_group_card_template_edit_footer, null);
		addTemplateButton = (LinearLayout) footerView.findViewById(ViewIds.ll_add);
		prepareFooter();
		addTemplateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//点击后加载一个模板对象
				// Caps the list at 8 modules. The id is the list size at creation and is not
				// renumbered: adding three gives ids 0,1,2; deleting one and adding again gives id
				// 2 again.
				if (templates.size() < 8) {
					GroupCardTemplate template = new GroupCardTemplate();
					template.setId(templates != null ? templates.size() : 0);
					// New modules start as type 1 with no description, so they add nothing to the
					// fixed-character count.
					template.setType(1);
					templates.add(template);
					refreshTemplates();
					templateAdapter.setData(templates);
					templateAdapter.notifyDataSetChanged();
				} else {
					showToast("最多可定义8个模块");
				}
			}
		});
		templateList.addFooterView(footerView);

	}


	/**
	 * 更新预览群名片模板，并统计固定内容字数
	 */
	private void refreshTemplates() {
		// The preview adapter is created once and reused; charCountView and previewList must
		// already be bound, which addHeader ensures.
		if (previewAdapter != null) {
			previewAdapter.setTemplates(templates);
			previewAdapter.notifyDataSetChanged();
		} else {
			previewAdapter = new GroupCardPreviewAdapter(activity, templates);
			previewAdapter.setItemClickListener(new GroupCardPreviewAdapter.ItemClickListener() {
				@Override
				public void onItemClick(View view, int id) {

				}
			});
			previewList.setAdapter(previewAdapter);
		}

		//统计字长
		totalLength = 0;
		if (templates != null && templates.size() > 0) {
			for (int i = 0; i < templates.size(); i++) {
				if (templates.get(i).getType() == 0) {//固定
					// A fixed module whose desc is null counts as empty here. New modules start as
					// type 1, so a module becomes fixed only through onSelectClick.
					if (templates.get(i).getDesc() != null) {
						totalLength += templates.get(i).getDesc().length();
					}
				}
			}
		}
		// Only fixed (type 0) descriptions count toward the limit of 20. For example, fixed "abc"
		// and "de" plus one type-1 module show 5/20.
		charCountView.setText(totalLength + "/20");
	}

	/**
	 * 添加头部的内容
	 */
	private void addHeader() {
		//绑定布局
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);


		headerView = inflater.inflate(LayoutIds.view_group_card_template_edit_header, null);

		previewLayout = headerView.findViewById(ViewIds.ll_preview);
		titleView = headerView.findViewById(ViewIds.tv_title);
		charCountView = headerView.findViewById(ViewIds.tv_num);
		previewList = headerView.findViewById(ViewIds.recyclerview);
		headerLayoutManager = new LinearLayoutManager(activity);
		headerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		previewList.setLayoutManager(headerLayoutManager);
		// Runs after the header views are found and after initViews has replaced a null list,
		// since the count loop and the adapter both read templates.
		refreshTemplates();
		templateList.addHeaderView(headerView);
	}

	/**
	 * 初始化UI界面
	 */
	private void initViews() {

		// readIntentExtras sets templates to null when no "templateList" extra is passed, as in
		// add mode.
		if (templates == null) {
			templates = new ArrayList<>();
		}

		//设置名称
		topbar.setTitle(title);
		topbar.setTexts("", "", "保存");
		//点击事件
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onRightClick(View v) {

				//有未填写描述的模块时不保存
				if (templates != null && templates.size() > 0) {
					for (int i = 0; i < templates.size(); i++) {
						if (StringUtil.isBlank(templates.get(i).getDesc())) {
							Toast.makeText(activity, "有未填写描述模块", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}


				// totalLength comes from the last refreshTemplates call, which every change to a
				// module's type or text triggers.
				if (totalLength > 20) {
					Toast.makeText(activity, "固定内容超过群名片最大字数", Toast.LENGTH_SHORT).show();
					return;
				}
				// The receiving screen replaces its own list with this one and refreshes its
				// preview.
				Intent it = new Intent("com.calnonia.action.im.card.template.add");
				it.putExtra("templateList", templates);
				eventBus.post(it);
				finish();
			}


			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onMiddleClick(View v) {

			}
		});
		templateList.setOnItemClickListener(this);
		setupExtras();
		//添加头部和底部
		addHeader();
		addFooter();


		templateAdapter = new GroupCardTemplateAdapter(this);

		templateAdapter.setData(templates);
		templateAdapter.setActionListener(new GroupCardTemplateAdapter.TemplateActionListener() {
			@Override
			public void onDeleteClick(int position) {
				if (templates != null && templates.size() > 0) {
					// Removing a module also rebuilds the preview and recounts the fixed
					// characters.
					templates.remove(position);
				}
				//界面更新
				refreshTemplates();
				templateAdapter.setData(templates);
				templateAdapter.notifyDataSetChanged();
			}

			@Override
			public void onIconClick(int position) {
				if (templates != null && templates.size() > 0) {

					//切换删除状态
					if (templates.get(position).isDelete()) {
						templates.get(position).setDelete(false);
					} else {
						templates.get(position).setDelete(true);
					}

				}

				templateAdapter.setData(templates);
				templateAdapter.notifyDataSetChanged();


			}

			@Override
			public void onSelectClick(int position) {
				if (templates != null && templates.size() > 0) {

					//切换模板类型
					if (templates.get(position).getType() == 1) {
						templates.get(position).setType(0);
					} else {
						templates.get(position).setType(1);
					}
				}
				refreshTemplates();
				templateAdapter.setData(templates);
				templateAdapter.notifyDataSetChanged();
			}
		});
		templateAdapter.setTextWatcher(new GroupCardTemplateAdapter.TextChangeListener() {
			@Override
			public void onAfterTextChanged(Editable s, int position) {
				if (templates != null && templates.size() > 0) {
					// Every keystroke copies the text into the module and recounts. Only setData
					// is called, without notifyDataSetChanged, so the rows are not redrawn from
					// here.
					templates.get(position).setDesc(s.toString());
				}
				templateAdapter.setData(templates);
				//刷新预览部分
				refreshTemplates();

			}

			@Override
			public void onBeforeTextChanged(CharSequence s, int start, int count, int after, int position) {

			}

			@Override
			public void onTextChanged2(CharSequence s, int start, int before, int count, int position) {
			}
		});

		//设置适配器
		templateList.setAdapter(templateAdapter);


	}


	@Override
	protected void initViews(View view) {
		topbar = (Topbar) findView(ViewIds.topbar);
		templateList = (ListView) findView(ViewIds.list);
		initViews();
	}

	@Override
	public void onReleased() {
		eventBus.unregister(this);
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		if (extras != null) {
			// Without a "title" extra the default title is kept.
			this.title = extras.getString("title", "群名片模版");
			this.templates = (ArrayList<GroupCardTemplate>) extras.getSerializable("templateList");
		}

	}

	@Override
	protected int getLayoutId2() {
		return LayoutIds.act_group_card_template_edit_list;
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(Intent it) {
		if (it == null) return;
		// A profile update only redraws the rows; the module list itself is unchanged.
		if ("com.calnonia.action.update.my.profile".equals(it.getAction())) {
			if (templateAdapter != null) {
				templateAdapter.notifyDataSetChanged();
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initLayout() {
		// Registering here is matched by unregistering in onReleased.
		eventBus.register(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
