/*
 * Bound from the JSON body of a batch rename: a list of items, each pairing a registered project
 * name with the new file name it should point to, checked by validate before the service runs.
 */
package com.fenratra.designer.rest.project.dto;

import com.fenratra.designer.rest.common.exception.RestException;

import java.util.List;

public class ProjectChangeFileNameRequest {
    public static class Item {
        private String _project;
        private String _fileName;

        public String getProject() {
            return _project;
        }

        public void setProject(String project) {
            _project = project;
        }

        public String getFileName() {
            return _fileName;
        }

        public void setFileName(String fileName) {
            _fileName = fileName;
        }
    }

    private List<Item> _items;

    public List<Item> getItems() {
        return _items;
    }

    public void setItems(List<Item> items) {
        _items = items;
    }

    /**
     * Checks in two stages. A null or empty list fails with 2002 naming "items"; otherwise the
     * first item with a null or empty project or fileName fails with 2002 naming
     * "project/fileName".
     */
    public void validate() throws RestException {
        if (_items == null || _items.isEmpty()) {
            throw new RestException(2002, "items");
        }
        for (Item it : _items) {
            if (it.getProject() == null || it.getProject().isEmpty()
                || it.getFileName() == null || it.getFileName().isEmpty()) {
                throw new RestException(2002, "project/fileName");
            }
        }
    }
}
