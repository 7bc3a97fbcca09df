/*
 * Wraps Tungbean.ExamDataBean items for the sectioned adapter: the first constructor builds a
 * titled header entry, and the second builds a content entry.
 */
package com.zenronix.copmstaff.view.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ExamCourseSection extends SectionEntity<Tungbean.ExamDataBean> {
    public ExamCourseSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ExamCourseSection(Tungbean.ExamDataBean t) {
        super(t);
    }
}
