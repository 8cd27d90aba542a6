package com.zenmenix.ol.model.res;

import java.util.List;

/** A knowledge-tree node; nodeList is filled by the client. */
public class ExerciseRes {
    public String id;
    public String name;
    public String type;
    public String polyvVid;
    public List<ExerciseRes> children;
    public List<ExerciseRes> nodeList;
}
