/*
 * Defines the menu entries for project and topic screens; each constant supplies an id, an icon
 * and a name through the MenuItem and Identifiable methods. buildProjectMenu and buildTopicMenu
 * pick entries in a fixed order according to caller flags and return a new list on each call.
 * Several constants return the same id, so the id alone does not tell them apart, and callers that
 * need the exact entry must compare the constants. Some ids and names are numeric literals rather
 * than R references.
 */
package com.telvetia.mt.ui.project;

import android.content.Context;

import com.telvetia.mt.R;
import com.telvetia.mt.ui.component.Identifiable;
import com.telvetia.mt.ui.component.MenuItem;

import java.util.ArrayList;
import java.util.List;

public enum ProjectMenuItem implements MenuItem, Identifiable{

    /**
     * NEW_TOPIC, NEW_TODO, NEW_SCHEDULE and NEW_SUBTOPIC all return 2131232256 from getId; they
     * differ in name, and NEW_SUBTOPIC also differs in icon.
     */
    NEW_TOPIC{
        @Override
        public int getId() {
            return 2131232256;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        };

        @Override
        public int getName() {
            return R.string.new_topic;
        }
    },
    NEW_TODO{
        @Override
        public int getId() {
            return 2131232256;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        };

        @Override
        public int getName() {
            return R.string.new_todo;
        }
    },
    NEW_SCHEDULE{
        @Override
        public int getId() {
            return 2131232256;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        };

        @Override
        public int getName() {
            return R.string.new_schedule;
        }
    },
    TALK_ROOM {
        @Override
        public int getId() {
            return 2131232273;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName() {
            return R.string.opt_talk;
        }
    },
    TODO{
        @Override
        public int getId() {
            return 2131232274;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName() {
            return R.string.opt_todo;
        }
    },
    VOTE{
        @Override
        public int getId() {
            return 2131232275;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName() {
            return R.string.opt_vote;
        }
    },
    /**
     * ADD_MEMBER is the only constant with the add-member icon, and no other constant shares its
     * id.
     */
    ADD_MEMBER {
        @Override
        public int getId() {
            return 2131232090;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_basic_menu_add_m;
        }

        @Override
        public int getName(){
           return  R.string.option_common_member1;
        }
    },
    /**
     * SHOW_MEMBER and UPDATE_MEMBER return the same id, icon and name, so only the constant itself
     * distinguishes them.
     */
    SHOW_MEMBER {
        @Override
        public int getId() {
            return 2131232254;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName(){
            return  2131952992;
        }
    },
    /**
     * ROOM_EXIT and SETTING return identical id, icon and name values.
     */
    ROOM_EXIT{
        @Override
        public int getId() {
            return 2131232093;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName(){
            return 2131952519;
        }
    },
    SETTING{
        @Override
        public int getId() {
            return 2131232093;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName(){
            return 2131952519;
        }
    },
    TOPIC_TODO {
        @Override
        public int getId() {
            return 2131232274;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName() {
            return R.string.topic_todo;
        }
    },
    TOPIC_VOTE {
        @Override
        public int getId() {
            return 2131232275;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName() {
            return R.string.topic_vote;
        }
    },
    /**
     * TOPIC_SCHEDULE and SCHEDULE share id 2131232096 and the schedule icon but use different
     * names.
     */
    TOPIC_SCHEDULE {
        @Override
        public int getId() {
            return 2131232096;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_basic_menu_schedule;
        }

        @Override
        public int getName() {
            return R.string.topic_schedule;
        }
    },
    /**
     * TOPIC_PIN, TOPIC_UNPIN, PIN_REG and PIN_UNREG all return 2131232263; the builders add only
     * one entry from each pin/unpin pair, chosen by isPin.
     */
    TOPIC_PIN {
        @Override
        public int getId() {
            return 2131232263;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }

        @Override
        public int getName() {
            return R.string.topic_pin_reg;
        }
    },
    TOPIC_UNPIN{
        @Override
        public int getId() {
            return 2131232263;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }

        @Override
        public int getName() {
            return R.string.topic_pin_unreg;
        }
    },
    TOPIC_DELETE {
        @Override
        public int getId() {
            return 2131232251;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }
        @Override
        public int getName() {
            return R.string.option_topic_delete;
        }
    },
    NEW_SUBTOPIC {
        @Override
        public int getId() {
            return 2131232256;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }
        @Override
        public int getName() {
            return R.string.option_topic_new_sub;
        }
    },
    TOPIC_MODIFY {
        @Override
        public int getId() {
            return 2131232252;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }
        @Override
        public int getName() {
            return R.string.option_topic_modify;
        }
    },
    TOPIC_CHANGE_STATUS {
        @Override
        public int getId() {
            return 2131232272;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }
        @Override
        public int getName() {
            return R.string.option_topic_change_status;
        }
    },
    /**
     * TOPIC_CHANGE_RIGHT and VIEW_TOPIC_MANAGER share id 2131232247. buildTopicMenu adds the first
     * only for topic managers and the second only for others, so the two never appear together.
     */
    TOPIC_CHANGE_RIGHT {
        @Override
        public int getId() {
            return 2131232247;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }
        @Override
        public int getName() {
            return R.string.option_topic_change_right;
        }

    },
    UPDATE_MEMBER {
        @Override
        public int getId() {
            return 2131232254;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu3;
        }

        @Override
        public int getName(){
            return  2131952992;
        }
    },
    VIEW_TOPIC_MANAGER {
        @Override
        public int getId() {
            return 2131232247;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }

        @Override
        public int getName() {
            return R.string.option_topic_manager;
        }
    },
    FILE_BOX {
        @Override
        public int getId() {
            return 2131232253;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_menu_pin;
        }

        @Override
        public int getName() {
            return R.string.filebox;
        }
    },
    SCHEDULE {
        @Override
        public int getId() {
            return 2131232096;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_basic_menu_schedule;
        }

        @Override
        public int getName() {
            return R.string.opt_schedule;
        }
    },
    COLOR_MODIFY {
        @Override
        public int getId() {
            return 2131232250;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_basic_menu_palette;
        }

        @Override
        public int getName() {
            return R.string.option_topic_color_modify;
        }
    },
    PIN_REG {
        @Override
        public int getId() {
            return 2131232263;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_basic_menu_palette;
        }

        @Override
        public int getName() {
            return R.string.project_pin_reg;
        }
    },
    PIN_UNREG {
        @Override
        public int getId() {
            return 2131232263;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_basic_menu_palette;
        }

        @Override
        public int getName() {
            return R.string.project_pin_unreg;
        }
    },
    /**
     * getId returns R.drawable.icon_alarm, the same value as getIcon, and TOPIC_NOTIFICATION
     * returns the same id.
     */
    PROJECT_NOTIFICATION {
        @Override
        public int getId() {
            return R.drawable.icon_alarm;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_alarm;
        }

        @Override
        public int getName() {
            return R.string.project_notification_setting;
        }
    },
    TOPIC_NOTIFICATION {
        @Override
        public int getId() {
            return R.drawable.icon_alarm;
        }

        @Override
        public int getIcon(){
            return R.drawable.icon_alarm;
        }

        @Override
        public int getName() {
            return R.string.topic_notification_setting;
        }
    };

    /**
     * A null flag throws NullPointerException when the code reaches it and unboxes it. Example:
     * not exited, an owner with permission and not pinned gives NEW_TOPIC, NEW_TODO, NEW_SCHEDULE,
     * TALK_ROOM, VOTE, COLOR_MODIFY, PROJECT_NOTIFICATION, PIN_REG, SHOW_MEMBER, ADD_MEMBER.
     */
    public static List<ProjectMenuItem> buildProjectMenu(Context context, Boolean isPin,
                                                         Boolean isPermission, Boolean isOwner, Boolean isExit){
        List<ProjectMenuItem> menuItems = new ArrayList<ProjectMenuItem>();

        if(!isExit){
            if(isPermission && isOwner) menuItems.add(NEW_TOPIC);
            if(isOwner) {
                menuItems.add(NEW_TODO);
                menuItems.add(NEW_SCHEDULE);
            }
            menuItems.add(TALK_ROOM);
        }

        // VOTE and SHOW_MEMBER are added in every case; after exit the list is VOTE, SHOW_MEMBER
        // and, with permission, ADD_MEMBER.
        menuItems.add(VOTE);
        // isPin matters only for a non-exited owner; it picks PIN_UNREG when pinned and PIN_REG
        // otherwise.
        if(!isExit && isOwner){
            menuItems.add(COLOR_MODIFY);
            menuItems.add(PROJECT_NOTIFICATION);
            if(isPin){
                menuItems.add(PIN_UNREG);
            }else {
                menuItems.add(PIN_REG);
            }

        }
        menuItems.add(SHOW_MEMBER);

        // ADD_MEMBER depends only on isPermission, even after exit, and always comes last.
        if(isPermission)
            menuItems.add(ADD_MEMBER);
        return menuItems;
    }

    /**
     * The same null rule applies. Example: a manager with permission and sub-topic creation, not
     * exited and pinned, gives NEW_SUBTOPIC, TALK_ROOM, TOPIC_TODO, TOPIC_SCHEDULE, TOPIC_VOTE,
     * TOPIC_UNPIN, TOPIC_NOTIFICATION, TOPIC_MODIFY, TOPIC_CHANGE_STATUS, TOPIC_CHANGE_RIGHT,
     * TOPIC_DELETE.
     */
    public static List<ProjectMenuItem> buildTopicMenu(Context context, Boolean isTopicManager, Boolean isPin,
                                                       Boolean isPermission, Boolean isExit, Boolean isCreateSub){
        List<ProjectMenuItem> menuItems = new ArrayList<ProjectMenuItem>();

        // This check does not read isExit, so NEW_SUBTOPIC can head the list even after exit.
        if(isTopicManager && isCreateSub && isPermission){
            menuItems.add(NEW_SUBTOPIC);
        }

        if(!isExit) menuItems.add(TALK_ROOM);
        // TOPIC_TODO, TOPIC_SCHEDULE and TOPIC_VOTE are added whatever the flags are.
        menuItems.add(TOPIC_TODO);
        menuItems.add(TOPIC_SCHEDULE);
        menuItems.add(TOPIC_VOTE);

        // The whole block is skipped after exit, which leaves at most NEW_SUBTOPIC and the three
        // entries above.
        if(!isExit){
            if(isPin){
                menuItems.add(TOPIC_UNPIN);
            }else {
                menuItems.add(TOPIC_PIN);
            }

            menuItems.add(TOPIC_NOTIFICATION);
            // Managers get the status and right changes, plus modify when they have permission;
            // other users get VIEW_TOPIC_MANAGER instead.
            if(isTopicManager){
                if(isPermission) menuItems.add(TOPIC_MODIFY);
                menuItems.add(TOPIC_CHANGE_STATUS);
                menuItems.add(TOPIC_CHANGE_RIGHT);
            }else{
                menuItems.add(VIEW_TOPIC_MANAGER);
            }
            // Delete needs both manager status and permission, and it comes last.
            if(isTopicManager && isPermission) menuItems.add(TOPIC_DELETE);
        }


        return menuItems;
    }

}
