/*
 * Stand-in for Firebase JobDispatcher (a job scheduler on a host service): a job to run in a
 * JobService.
 */
package com.firebase.jobdispatcher;

public class Job {

    final Class<? extends JobService> service;
    final String tag;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
    }

    public static class Builder {

        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            if (service == null || tag == null) {
                throw new IllegalArgumentException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
