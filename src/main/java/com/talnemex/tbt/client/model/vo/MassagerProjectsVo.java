/*
 * Groups one massager with the projects they offer and their certificates into a single response
 * object.
 */
package com.talnemex.tbt.client.model.vo;

import com.talnemex.tbt.client.model.TCertificates;
import com.talnemex.tbt.client.model.TProject;

import java.util.List;

public class MassagerProjectsVo {
    /**
     * These fields are package-private, so classes in the same package can set them directly as
     * well as through the setters.
     */
    MassagerVo massager;
    List<TProject> projectList;
    List<TCertificates> certificatesList;

    public MassagerVo getMassager() {
        return massager;
    }

    public void setMassager(MassagerVo massager) {
        this.massager = massager;
    }

    public List<TProject> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<TProject> projectList) {
        this.projectList = projectList;
    }

    public List<TCertificates> getCertificatesList() {
        return certificatesList;
    }

    public void setCertificatesList(List<TCertificates> certificatesList) {
        this.certificatesList = certificatesList;
    }
}
