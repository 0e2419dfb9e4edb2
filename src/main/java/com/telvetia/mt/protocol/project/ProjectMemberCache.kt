package com.telvetia.mt.protocol.project

import app.dto.attachment.ProjectMemberItem

/**
 * Member lists of projects as last received by PROJT0010, kept in memory for the topic screens
 * (mention candidates).
 */
class ProjectMemberCache private constructor() {
    private val members = HashMap<Int, List<ProjectMemberItem>>()

    @Synchronized
    fun setProjectMembers(projectId: Int, list: List<ProjectMemberItem>) {
        members[projectId] = ArrayList(list)
    }

    /** An empty list when the project's members were not loaded yet. */
    @Synchronized
    fun getProjectMembers(projectId: Int): List<ProjectMemberItem> = members[projectId] ?: emptyList()

    companion object {
        private val instance = ProjectMemberCache()

        fun getInstance(): ProjectMemberCache = instance
    }
}
