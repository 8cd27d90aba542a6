package com.zenmenix.ol.model.res;

import java.util.List;
import java.util.Map;

/** Choices of the custom-exam filters, each a list of {key: label} maps. */
public class UserDefineExamRes {
    public List<Map<String, String>> difficulty;
    public List<Map<String, String>> amount;
    public List<Map<String, String>> type;
    public List<Map<String, String>> doType;
}
