package com.ry.weibo.Bean;

/**
 * One report reason and whether it is the chosen one.
 */
public class ReportBean {

    private int reportId;
    private String reportName;
    private boolean selected;

    public ReportBean(int reportId, String reportName) {
        this.reportId = reportId;
        this.reportName = reportName;
    }

    public int getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
