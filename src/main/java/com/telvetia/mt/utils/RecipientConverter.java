package com.telvetia.mt.utils;

import java.util.ArrayList;
import java.util.List;

import app.letter.model.LetterUser;
import app.letter.model.Recipient;

import com.telvetia.mt.dto.OrgMember;

/**
 * Converts recipient lists between LetterUser, OrgMember and Recipient.
 */
public class RecipientConverter {

    /**
     * LetterUser 목록을 OrgMember 목록으로 변환한다.
     */
    public static List<OrgMember> toDtoList(List<LetterUser> members) {
        // Null input gives an empty list, never null.
        List<OrgMember> dtoList = new ArrayList<>();

        if(members != null) {
            for (LetterUser letterUser : members) {
                OrgMember orgMember = new OrgMember();
                orgMember.setId(letterUser.getId());
                orgMember.setName(letterUser.getName());
                orgMember.setDeptName(letterUser.getDeptName());
                orgMember.setPosition(letterUser.getPosition());
                orgMember.setCompany(letterUser.getCompany());
                dtoList.add(orgMember);
            }
        }
        return dtoList;
    }

    /**
     * OrgMember 목록을 Recipient 목록으로 변환한다.
     */
    public static List<Recipient> toRecipientInfos(List<OrgMember> orgMemberList) {
        List<Recipient> list = new ArrayList<>();

        if(orgMemberList != null) {
            for (OrgMember orgMember : orgMemberList) {
                // The user id is turned into a string by concatenation.
                list.add(new Recipient("" + orgMember.getId(), orgMember.getName(), orgMember.getPosition(), orgMember.getDeptName()));
            }
        }

        return list;
    }

    /**
     * OrgMember 목록을 LetterUser 목록으로 변환한다. isTo 이면 "TO", 아니면 "CC" 로 지정한다.
     */
    public static List<LetterUser> toRecipients(List<OrgMember> orgMemberList, boolean isTo) {
        List<LetterUser> list = new ArrayList<>();

        if(orgMemberList != null) {
            for(OrgMember orgMember : orgMemberList) {
                // Read flag and date start empty; the type is "TO" or "CC".
                list.add(new LetterUser(orgMember.getId(), orgMember.getName(), orgMember.getPosition(), orgMember.getDeptName(), orgMember.getCompany(), "", "", isTo ? "TO" : "CC"));
            }
        }

        return list;
    }
}
