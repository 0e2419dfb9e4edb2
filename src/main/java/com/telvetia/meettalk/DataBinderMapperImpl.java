/*
 * Lets the data binding runtime turn an inflated layout into its binding and a root tag back into
 * a layout id. getDataBinder switches on the layout id, uses checkTag to confirm the view's root
 * tag names the same layout, then constructs the binding. getLayoutId is the reverse table from
 * tag string to id, listed in the same order, and both tables must spell each layout name the same
 * way. Ids or tags outside the tables give null or 0, and collectDependencies returns the library
 * mapper alongside this one.
 */
package com.telvetia.meettalk;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.meettalk.databinding.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each binding layout to its binding class. A layout's root carries the tag
 * "layout/<name>_0"; layouts the code knows under a second name share the binding of the first.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Receives the root view of an inflated layout and returns a new binding for it, or null when
   * layoutId matches no case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each case gives checkTag the same name that its tag entry in getLayoutId spells, so renaming
    // a layout means editing both switches together.
    switch (layoutId) {
      case R.layout.list_header:
        // Worked case: a root tagged "layout/list_header_0" passes. The same id with a root tagged
        // "layout/recycler_0" throws IllegalArgumentException before any binding is constructed.
        checkTag(view, "list_header");
        // The mapper has no fields, so each call builds a separate binding and the component
        // passes through as given.
        return new ListHeaderBindingImpl(component, view);
      case R.layout.activity_vote_detail:
        checkTag(view, "activity_vote_detail");
        return new SettingsMenuBinding2(component, view);
      case R.layout.abstract_profile:
        checkTag(view, "abstract_profile");
        return new ProfileBindingImpl(component, view);
      case R.layout.abstract_project_list:
        checkTag(view, "abstract_project_list");
        return new ProjectListBindingImpl(component, view);
      case R.layout.recycler:
        checkTag(view, "recycler");
        return new RecyclerBindingImpl(component, view);
      case R.layout.layout_attach:
        checkTag(view, "layout_attach");
        return new ImageButtonRowBinding(component, view);
      case R.layout.project_list_empty_layout:
        checkTag(view, "project_list_empty_layout");
        return new ActionRowBinding(component, view);
      case R.layout.auto_multi_layout:
        checkTag(view, "auto_multi_layout");
        return new AutoMultiLayoutDetailBinding(component, view);
      case R.layout.blank_layout:
        checkTag(view, "blank_layout");
        return new ChatListEmptyBinding(component, view);
      case R.layout.button_bar:
        checkTag(view, "button_bar");
        return new ButtonBarBindingImpl(component, view);
      case R.layout.talk_room_empty_layout:
        checkTag(view, "talk_room_empty_layout");
        return new ButtonRowBinding(component, view);
      case R.layout.common_refresh_layout:
        checkTag(view, "common_refresh_layout");
        return new SimpleLayoutBinding(component, view);
      case R.layout.button_progress:
        checkTag(view, "button_progress");
        return new ButtonProgressLayoutBinding(component, view);
      case R.layout.button_recycler:
        checkTag(view, "button_recycler");
        return new ButtonRecyclerBindingImpl(component, view);
      case R.layout.xml_button_recycler:
        checkTag(view, "xml_button_recycler");
        return new ButtonListBinding(component, view);
      case R.layout.chat_room:
        checkTag(view, "chat_room");
        return new ChatRoomDetailBinding(component, view);
      case R.layout.settings_screen_lock_row:
        checkTag(view, "settings_screen_lock_row");
        return new CheckableItemBindingImpl(component, view);
      case R.layout.todo_write_att:
        checkTag(view, "todo_write_att");
        return new CheckableItemBindingImpl2(component, view);
      case R.layout.checkable_item:
        checkTag(view, "checkable_item");
        return new CheckableItemDetailBinding(component, view);
      case R.layout.xml_checkable_item_view:
        checkTag(view, "xml_checkable_item_view");
        return new CheckableRowBinding3(component, view);
      case R.layout.todo_write_more_menu:
        checkTag(view, "todo_write_more_menu");
        return new CheckableRowBinding2(component, view);
      case R.layout.letter_write_more_layout:
        checkTag(view, "letter_write_more_layout");
        return new CommonWriteLayoutBindingImpl(component, view);
      case R.layout.confirm_dialog:
        checkTag(view, "confirm_dialog");
        return new ActionButtonsBinding(component, view);
      case R.layout.contact_form:
        checkTag(view, "contact_form");
        return new EditFormLayoutBinding(component, view);
      case R.layout.content:
        checkTag(view, "content");
        return new DetailContentBinding(component, view);
      case R.layout.todo_detail_more_layout:
        checkTag(view, "todo_detail_more_layout");
        return new TodoWriteBinding2(component, view);
      case R.layout.content_form:
        checkTag(view, "content_form");
        return new FormWithInfoBinding(component, view);
      case R.layout.date_time_picker_layout:
        checkTag(view, "date_time_picker_layout");
        return new DatePickerLayoutBinding(component, view);
      case R.layout.detail_panel:
        checkTag(view, "detail_panel");
        return new TodoWriteBindingImpl2(component, view);
      case R.layout.todo_write_more_layout:
        checkTag(view, "todo_write_more_layout");
        return new TodoWriteBinding4(component, view);
      case R.layout.divider_text:
        checkTag(view, "divider_text");
        return new SimpleCardBinding(component, view);
      case R.layout.organization_search_layout:
        checkTag(view, "organization_search_layout");
        return new ChatInputBindingImpl(component, view);
      case R.layout.eight_view_text:
        checkTag(view, "eight_view_text");
        return new ConstraintTextBinding(component, view);
      case R.layout.n_schedule_side_menu:
        checkTag(view, "n_schedule_side_menu");
        return new FilterOptionsContentBinding(component, view);
      case R.layout.form:
        checkTag(view, "form");
        return new TodoWriteBinding(component, view);
      case R.layout.grid_form:
        checkTag(view, "grid_form");
        return new InfoDeskIncludeLayoutBinding(component, view);
      case R.layout.home:
        checkTag(view, "home");
        return new InboxMenuPagerBinding(component, view);
      case R.layout.xml_image_button_divider:
        checkTag(view, "xml_image_button_divider");
        return new ImageRowBinding(component, view);
      case R.layout.image_only:
        checkTag(view, "image_only");
        return new ImageItemBinding(component, view);
      case R.layout.inbox_offline_file_menu_layout:
        checkTag(view, "inbox_offline_file_menu_layout");
        return new EvenDivisionButtonsBindingImpl(component, view);
      case R.layout.inbox_fragment:
        checkTag(view, "inbox_fragment");
        return new InboxFragmentBindingImpl(component, view);
      // Two layout ids share this case, and the check uses the info_desk name. A root inflated
      // from item_header passes only if it is tagged "layout/info_desk_0", and both ids get an
      // ItemHeaderDetailBinding.
      case R.layout.info_desk:
      case R.layout.item_header:
        checkTag(view, "info_desk");
        return new ItemHeaderDetailBinding(component, view);
      case R.layout.common_no_search_layout:
        checkTag(view, "common_no_search_layout");
        return new ImageTextBindingImpl(component, view);
      case R.layout.list_action:
        checkTag(view, "list_action");
        return new ButtonRecyclerBinding3(component, view);
      case R.layout.list_item2:
        checkTag(view, "list_item2");
        return new ImageTextListItemBinding(component, view);
      case R.layout.organization_suggested_list_layout_k:
        checkTag(view, "organization_suggested_list_layout_k");
        return new SimpleListItemBinding(component, view);
      case R.layout.list_screen:
        checkTag(view, "list_screen");
        return new ProjectListBinding4(component, view);
      case R.layout.list_scroll:
        checkTag(view, "list_scroll");
        return new ListInfoBinding(component, view);
      case R.layout.main_activity:
        checkTag(view, "main_activity");
        return new MainActivityBindingImpl(component, view);
      case R.layout.main_layout:
        checkTag(view, "main_layout");
        return new ImageGridBinding(component, view);
      case R.layout.main_navigation:
        checkTag(view, "main_navigation");
        return new RadioFormLayoutBinding(component, view);
      case R.layout.month_row:
        checkTag(view, "month_row");
        return new MonthRowItemBinding(component, view);
      case R.layout.number_picker:
        checkTag(view, "number_picker");
        return new NumberPickerBinding2(component, view);
      case R.layout.pattern_lock:
        checkTag(view, "pattern_lock");
        return new PatternLockBindingImpl(component, view);
      case R.layout.plain_view:
        checkTag(view, "plain_view");
        return new SingleButtonItemBinding(component, view);
      case R.layout.profile:
        checkTag(view, "profile");
        return new ProfileItemBinding(component, view);
      case R.layout.profile_card:
        checkTag(view, "profile_card");
        return new FriendItemBinding(component, view);
      case R.layout.profile_detail:
        checkTag(view, "profile_detail");
        return new ListItemBinding(component, view);
      case R.layout.profile_edit:
        checkTag(view, "profile_edit");
        return new ProfileFormBinding(component, view);
      case R.layout.profile_header:
        checkTag(view, "profile_header");
        return new ProfileHeaderBindingImpl(component, view);
      case R.layout.profile_image_layout:
        checkTag(view, "profile_image_layout");
        return new RoundedProfileBinding(component, view);
      case R.layout.profile_item2:
        checkTag(view, "profile_item2");
        return new ProfileItemBindingImpl(component, view);
      case R.layout.progress_item:
        checkTag(view, "progress_item");
        return new ProgressItemDetailBinding(component, view);
      // Same sharing as info_desk: both ids require the tag "layout/footerview_loading_layout_0"
      // and get a ProgressTextBinding2.
      case R.layout.footerview_loading_layout:
      case R.layout.progress_text:
        checkTag(view, "footerview_loading_layout");
        return new ProgressTextBinding2(component, view);
      case R.layout.progress_text_layout:
        checkTag(view, "progress_text_layout");
        return new ProgressLayoutBinding(component, view);
      case R.layout.project_list:
        checkTag(view, "project_list");
        return new ProjectListBindingImpl2(component, view);
      case R.layout.project_list_refresh:
        checkTag(view, "project_list_refresh");
        return new ProjectListRefreshBindingImpl(component, view);
      case R.layout.recycler_list:
        checkTag(view, "recycler_list");
        return new RecyclerListBinding2(component, view);
      case R.layout.recycler_list3:
        checkTag(view, "recycler_list3");
        return new ChatListBinding(component, view);
      case R.layout.recycler_list_layout:
        checkTag(view, "recycler_list_layout");
        return new RecyclerListLayoutBindingImpl(component, view);
      case R.layout.recycler_refresh:
        checkTag(view, "recycler_refresh");
        return new RecyclerRefreshBindingImpl(component, view);
      case R.layout.recycler_refresh_layout:
        checkTag(view, "recycler_refresh_layout");
        return new SwipeListBinding2(component, view);
      case R.layout.screen_lock_settings:
        checkTag(view, "screen_lock_settings");
        return new ScreenLockSettingsBindingImpl(component, view);
      case R.layout.scroll_layout:
        checkTag(view, "scroll_layout");
        return new ScrollLayoutWithDeskBinding(component, view);
      case R.layout.search_input:
        checkTag(view, "search_input");
        return new ChatInputBinding(component, view);
      case R.layout.search_list_base:
        checkTag(view, "search_list_base");
        return new SearchListBinding7(component, view);
      case R.layout.search_list:
        checkTag(view, "search_list");
        return new ProjectListBinding(component, view);
      // Digits stay in the name before the suffix: this case accepts only "layout/search_list2_0",
      // so a root tagged "layout/search_list_0" is refused here.
      case R.layout.search_list2:
        checkTag(view, "search_list2");
        return new ProjectListBinding3(component, view);
      case R.layout.search_list3:
        checkTag(view, "search_list3");
        return new SearchRefreshLayoutBindingImpl(component, view);
      case R.layout.search_list4:
        checkTag(view, "search_list4");
        return new SearchListBindingImpl(component, view);
      case R.layout.search_list5:
        checkTag(view, "search_list5");
        return new SearchListWithEmptyBinding(component, view);
      case R.layout.search_list6:
        checkTag(view, "search_list6");
        return new SearchListPageBinding(component, view);
      case R.layout.search_list8:
        checkTag(view, "search_list8");
        return new TalkRoomSearchBinding(component, view);
      case R.layout.search_panel:
        checkTag(view, "search_panel");
        return new SearchPanelBindingImpl(component, view);
      case R.layout.search_result:
        checkTag(view, "search_result");
        return new SearchResultBindingImpl(component, view);
      case R.layout.section:
        checkTag(view, "section");
        return new SettingsItemBindingImpl(component, view);
      case R.layout.todo_write_row:
      case R.layout.selectable_list_item:
        checkTag(view, "todo_write_row");
        return new AutoLayoutItemBinding(component, view);
      case R.layout.settings:
        checkTag(view, "settings");
        return new SettingsBinding2(component, view);
      case R.layout.settings_menu:
        checkTag(view, "settings_menu");
        return new SettingsMenuBindingImpl(component, view);
      case R.layout.simple_header:
        checkTag(view, "simple_header");
        return new SimpleHeaderBindingImpl(component, view);
      case R.layout.simple_layout2:
        checkTag(view, "simple_layout2");
        return new TextOnlyLayoutBinding(component, view);
      case R.layout.simple_layout:
        checkTag(view, "simple_layout");
        return new SingleLinearBinding(component, view);
      case R.layout.single_text:
        checkTag(view, "single_text");
        return new LabelRowBinding(component, view);
      case R.layout.split_panel:
        checkTag(view, "split_panel");
        return new TwoPanelTextBinding(component, view);
      case R.layout.statistics:
        checkTag(view, "statistics");
        return new CircleGraphLayoutBinding(component, view);
      case R.layout.swipe_list:
        checkTag(view, "swipe_list");
        return new OrganizationFragmentBindingImpl(component, view);
      case R.layout.tab_bar:
        checkTag(view, "tab_bar");
        return new RadioSettingsBindingImpl(component, view);
      case R.layout.tab_pager:
        checkTag(view, "tab_pager");
        return new TabPagerWithListBinding(component, view);
      case R.layout.activity_main:
        checkTag(view, "activity_main");
        return new TabMainBinding(component, view);
      case R.layout.tab_pager_layout:
        checkTag(view, "tab_pager_layout");
        return new TabPagerLayoutBindingImpl(component, view);
      case R.layout.tabbed_search:
        checkTag(view, "tabbed_search");
        return new TabbedSearchBindingImpl(component, view);
      case R.layout.talk_room_list:
        checkTag(view, "talk_room_list");
        return new TalkRoomListBindingImpl(component, view);
      case R.layout.text_view:
        checkTag(view, "text_view");
        return new TextViewBindingImpl(component, view);
      case R.layout.todo_detail_base:
        checkTag(view, "todo_detail_base");
        return new TodoDetailBinding(component, view);
      case R.layout.todo_list:
        checkTag(view, "todo_list");
        return new WebViewAttachBinding(component, view);
      case R.layout.todo_write:
        checkTag(view, "todo_write");
        return new TodoWriteBindingImpl(component, view);
      case R.layout.toggle_text:
        checkTag(view, "toggle_text");
        return new ToggleRowBinding(component, view);
      case R.layout.toolbar:
        checkTag(view, "toolbar");
        return new ThumbnailRowBinding(component, view);
      case R.layout.toolbar2:
        checkTag(view, "toolbar2");
        return new ToolbarBindingImpl(component, view);
      case R.layout.toolbar3:
        checkTag(view, "toolbar3");
        return new ImageButtonPanelBinding(component, view);
      case R.layout.toolbar_buttons:
        checkTag(view, "toolbar_buttons");
        return new SelectableRowBinding(component, view);
      case R.layout.two_text:
        checkTag(view, "two_text");
        return new TwoTextBindingImpl(component, view);
      case R.layout.view_pager:
        checkTag(view, "view_pager");
        return new PagerScreenBinding(component, view);
      case R.layout.write_file:
        checkTag(view, "write_file");
        return new WriteFileBinding2(component, view);
      case R.layout.info_desk_page:
        checkTag(view, "info_desk_page");
        return new InfoDeskPageBinding(component, view);
      case R.layout.write_form:
        checkTag(view, "write_form");
        return new FormScreenBinding(component, view);
      case R.layout.write_letter:
        checkTag(view, "write_letter");
        return new WriteLetterBindingImpl(component, view);
    }
    // Reached for every id the switch does not list. No tag check runs, so the view is never
    // inspected.
    return null;
  }

  /**
   * Returns null for any id and any array of views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No binding layout has a <merge> root.
    return null;
  }

  /**
   * Reverse lookup from a root tag to a layout id, listed in the same order as the cases in
   * getDataBinder so the two tables can be compared line by line.
   */
  @Override
  public int getLayoutId(String tag) {
    // A Java switch on a null string throws NullPointerException, so a null tag is answered with 0
    // before the switch.
    if (tag == null) {
      return 0;
    }
    // Each case string is "layout/" plus the checkTag name from getDataBinder plus "_0".
    switch (tag) {
      // Example: the list_header root's tag maps back to R.layout.list_header, the id whose case
      // accepts that same tag.
      case "layout/list_header_0":
        return R.layout.list_header;
      case "layout/activity_vote_detail_0":
        return R.layout.activity_vote_detail;
      case "layout/abstract_profile_0":
        return R.layout.abstract_profile;
      case "layout/abstract_project_list_0":
        return R.layout.abstract_project_list;
      case "layout/recycler_0":
        return R.layout.recycler;
      case "layout/layout_attach_0":
        return R.layout.layout_attach;
      case "layout/project_list_empty_layout_0":
        return R.layout.project_list_empty_layout;
      case "layout/auto_multi_layout_0":
        return R.layout.auto_multi_layout;
      case "layout/blank_layout_0":
        return R.layout.blank_layout;
      case "layout/button_bar_0":
        return R.layout.button_bar;
      case "layout/talk_room_empty_layout_0":
        return R.layout.talk_room_empty_layout;
      case "layout/common_refresh_layout_0":
        return R.layout.common_refresh_layout;
      case "layout/button_progress_0":
        return R.layout.button_progress;
      case "layout/button_recycler_0":
        return R.layout.button_recycler;
      case "layout/xml_button_recycler_0":
        return R.layout.xml_button_recycler;
      case "layout/chat_room_0":
        return R.layout.chat_room;
      case "layout/settings_screen_lock_row_0":
        return R.layout.settings_screen_lock_row;
      case "layout/todo_write_att_0":
        return R.layout.todo_write_att;
      case "layout/checkable_item_0":
        return R.layout.checkable_item;
      case "layout/xml_checkable_item_view_0":
        return R.layout.xml_checkable_item_view;
      case "layout/todo_write_more_menu_0":
        return R.layout.todo_write_more_menu;
      case "layout/letter_write_more_layout_0":
        return R.layout.letter_write_more_layout;
      case "layout/confirm_dialog_0":
        return R.layout.confirm_dialog;
      case "layout/contact_form_0":
        return R.layout.contact_form;
      case "layout/content_0":
        return R.layout.content;
      case "layout/todo_detail_more_layout_0":
        return R.layout.todo_detail_more_layout;
      case "layout/content_form_0":
        return R.layout.content_form;
      case "layout/date_time_picker_layout_0":
        return R.layout.date_time_picker_layout;
      case "layout/detail_panel_0":
        return R.layout.detail_panel;
      case "layout/todo_write_more_layout_0":
        return R.layout.todo_write_more_layout;
      case "layout/divider_text_0":
        return R.layout.divider_text;
      case "layout/organization_search_layout_0":
        return R.layout.organization_search_layout;
      case "layout/eight_view_text_0":
        return R.layout.eight_view_text;
      case "layout/n_schedule_side_menu_0":
        return R.layout.n_schedule_side_menu;
      case "layout/form_0":
        return R.layout.form;
      case "layout/grid_form_0":
        return R.layout.grid_form;
      case "layout/home_0":
        return R.layout.home;
      case "layout/xml_image_button_divider_0":
        return R.layout.xml_image_button_divider;
      case "layout/image_only_0":
        return R.layout.image_only;
      case "layout/inbox_offline_file_menu_layout_0":
        return R.layout.inbox_offline_file_menu_layout;
      case "layout/inbox_fragment_0":
        return R.layout.inbox_fragment;
      // Only info_desk's tag is listed for the shared case, so this lookup gives
      // R.layout.info_desk and never R.layout.item_header.
      case "layout/info_desk_0":
        return R.layout.info_desk;
      case "layout/common_no_search_layout_0":
        return R.layout.common_no_search_layout;
      case "layout/list_action_0":
        return R.layout.list_action;
      case "layout/list_item2_0":
        return R.layout.list_item2;
      case "layout/organization_suggested_list_layout_k_0":
        return R.layout.organization_suggested_list_layout_k;
      case "layout/list_screen_0":
        return R.layout.list_screen;
      case "layout/list_scroll_0":
        return R.layout.list_scroll;
      case "layout/main_activity_0":
        return R.layout.main_activity;
      case "layout/main_layout_0":
        return R.layout.main_layout;
      case "layout/main_navigation_0":
        return R.layout.main_navigation;
      case "layout/month_row_0":
        return R.layout.month_row;
      case "layout/number_picker_0":
        return R.layout.number_picker;
      case "layout/pattern_lock_0":
        return R.layout.pattern_lock;
      case "layout/plain_view_0":
        return R.layout.plain_view;
      case "layout/profile_0":
        return R.layout.profile;
      case "layout/profile_card_0":
        return R.layout.profile_card;
      case "layout/profile_detail_0":
        return R.layout.profile_detail;
      case "layout/profile_edit_0":
        return R.layout.profile_edit;
      case "layout/profile_header_0":
        return R.layout.profile_header;
      case "layout/profile_image_layout_0":
        return R.layout.profile_image_layout;
      case "layout/profile_item2_0":
        return R.layout.profile_item2;
      case "layout/progress_item_0":
        return R.layout.progress_item;
      // As with info_desk, this tag always maps to R.layout.footerview_loading_layout, never to
      // R.layout.progress_text.
      case "layout/footerview_loading_layout_0":
        return R.layout.footerview_loading_layout;
      case "layout/progress_text_layout_0":
        return R.layout.progress_text_layout;
      case "layout/project_list_0":
        return R.layout.project_list;
      case "layout/project_list_refresh_0":
        return R.layout.project_list_refresh;
      case "layout/recycler_list_0":
        return R.layout.recycler_list;
      case "layout/recycler_list3_0":
        return R.layout.recycler_list3;
      case "layout/recycler_list_layout_0":
        return R.layout.recycler_list_layout;
      case "layout/recycler_refresh_0":
        return R.layout.recycler_refresh;
      case "layout/recycler_refresh_layout_0":
        return R.layout.recycler_refresh_layout;
      case "layout/screen_lock_settings_0":
        return R.layout.screen_lock_settings;
      case "layout/scroll_layout_0":
        return R.layout.scroll_layout;
      case "layout/search_input_0":
        return R.layout.search_input;
      case "layout/search_list_base_0":
        return R.layout.search_list_base;
      case "layout/search_list_0":
        return R.layout.search_list;
      case "layout/search_list2_0":
        return R.layout.search_list2;
      case "layout/search_list3_0":
        return R.layout.search_list3;
      case "layout/search_list4_0":
        return R.layout.search_list4;
      case "layout/search_list5_0":
        return R.layout.search_list5;
      case "layout/search_list6_0":
        return R.layout.search_list6;
      case "layout/search_list8_0":
        return R.layout.search_list8;
      case "layout/search_panel_0":
        return R.layout.search_panel;
      case "layout/search_result_0":
        return R.layout.search_result;
      case "layout/section_0":
        return R.layout.section;
      case "layout/todo_write_row_0":
        return R.layout.todo_write_row;
      case "layout/settings_0":
        return R.layout.settings;
      case "layout/settings_menu_0":
        return R.layout.settings_menu;
      case "layout/simple_header_0":
        return R.layout.simple_header;
      case "layout/simple_layout2_0":
        return R.layout.simple_layout2;
      case "layout/simple_layout_0":
        return R.layout.simple_layout;
      case "layout/single_text_0":
        return R.layout.single_text;
      case "layout/split_panel_0":
        return R.layout.split_panel;
      case "layout/statistics_0":
        return R.layout.statistics;
      case "layout/swipe_list_0":
        return R.layout.swipe_list;
      case "layout/tab_bar_0":
        return R.layout.tab_bar;
      case "layout/tab_pager_0":
        return R.layout.tab_pager;
      case "layout/activity_main_0":
        return R.layout.activity_main;
      case "layout/tab_pager_layout_0":
        return R.layout.tab_pager_layout;
      case "layout/tabbed_search_0":
        return R.layout.tabbed_search;
      case "layout/talk_room_list_0":
        return R.layout.talk_room_list;
      case "layout/text_view_0":
        return R.layout.text_view;
      case "layout/todo_detail_base_0":
        return R.layout.todo_detail_base;
      case "layout/todo_list_0":
        return R.layout.todo_list;
      case "layout/todo_write_0":
        return R.layout.todo_write;
      case "layout/toggle_text_0":
        return R.layout.toggle_text;
      case "layout/toolbar_0":
        return R.layout.toolbar;
      case "layout/toolbar2_0":
        return R.layout.toolbar2;
      case "layout/toolbar3_0":
        return R.layout.toolbar3;
      case "layout/toolbar_buttons_0":
        return R.layout.toolbar_buttons;
      case "layout/two_text_0":
        return R.layout.two_text;
      case "layout/view_pager_0":
        return R.layout.view_pager;
      case "layout/write_file_0":
        return R.layout.write_file;
      case "layout/info_desk_page_0":
        return R.layout.info_desk_page;
      case "layout/write_form_0":
        return R.layout.write_form;
      case "layout/write_letter_0":
        return R.layout.write_letter;
    }
    // Any other string, for example "layout/list_header_1", gives 0.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name; every other id gives null.
    return localId == BR._all ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for its single entry, the data binding base-adapters mapper.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the expected tag from the name and compares it with the view's tag; for name "home" the
   * expected tag is "layout/home_0".
   */
  private static void checkTag(View view, String name) {
    Object tag = view.getTag();
    if (tag == null) {
      // A missing tag throws a plain RuntimeException, while a tag that differs throws
      // IllegalArgumentException, so callers can tell the two cases apart.
      throw new RuntimeException("view must have a tag");
    }
    // The expected string calls equals on the tag, so a tag that is not a String never matches.
    if (!("layout/" + name + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
    }
  }
}
