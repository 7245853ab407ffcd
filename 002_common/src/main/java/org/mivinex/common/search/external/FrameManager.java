/*
 * Holds one FrameCache per open project in a synchronized map and keeps it current. start scans
 * each open project that has no cache in a background job, then registers a workspace listener
 * whose ResourceVisitor reacts to deltas. An opened project without a cache gets one built in its
 * own job, and a closed project loses its cache. Files of a cached project are reloaded when added
 * or changed, and dropped when removed. get returns null for a project whose cache is not built
 * yet, so callers must handle that.
 */
package org.mivinex.common.search.external;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.mivinex.common.search.source.ISearchSource;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public enum FrameManager {
	instance;
	
	private Map<IProject, FrameCache> caches = Collections.synchronizedMap(new HashMap<IProject, FrameCache>());
	
	public Set<ISearchSource> get(IProject project) {
		FrameCache cache = caches.get(project);
		if(cache == null) {
			return null;
		}
		return cache.getAll();
	}
	
	private class ResourceVisitor implements IResourceDeltaVisitor {
        
        @Override
        public boolean visit(IResourceDelta delta) throws CoreException {
            IResource res = delta.getResource();
            int kind = delta.getKind();
            if(res instanceof IProject) {
                IProject project = (IProject) res;
                if(project.isOpen()) {
                    if(caches.get(project) == null) {
                        new Job("load frame cache") {
                            @Override
                            protected IStatus run(IProgressMonitor monitor) {
                                FrameCache frameCache = new FrameCache();
                                frameCache.load(project);
                                caches.put(project, frameCache);
                                
                                return Status.OK_STATUS;
                            }
                        }.schedule();
                    }
                } else {
                    // Closing a project drops its cache; reopening it later builds a fresh one
                    // through the branch above.
                    caches.remove(project);
                }
            }

            if(res instanceof IFile) {
                IFile file = (IFile)res;
                FrameCache cache = caches.get(file.getProject());
                if(cache == null) {
                    // Files of a project without a cache are not tracked; returning false stops
                    // the visitor from going below this delta.
                    return false;
                }
                if(kind == IResourceDelta.ADDED || kind == IResourceDelta.CHANGED) {
                    // A changed file is parsed again only if its modification time moved, since
                    // FrameCache.load compares timestamps.
                    cache.load(file);
                } else if(kind == IResourceDelta.REMOVED){
                    cache.remove(file);
                }
            }
            // Returning true lets the visitor descend from the workspace root through projects and
            // folders down to files.
            return true;
        }
    }
	
	/**
	 * Each call schedules a new scan and adds one more listener to the workspace.
	 */
	public void start() {
	    new Job("load frame cache") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                for(IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
                    if(project.isOpen() && caches.get(project) == null) {
                        FrameCache frameCache = new FrameCache();
                        frameCache.load(project);
                        caches.put(project, frameCache);
                    }
                }
                
                // 加入资源变化监听
                ResourcesPlugin.getWorkspace().addResourceChangeListener(new IResourceChangeListener() {

                    @Override
                    public void resourceChanged(IResourceChangeEvent event) {
                        Set<IFile> changedFile = new HashSet<IFile>();
                        try {
                            IResourceDelta delta = event.getDelta();
                            // Some workspace events carry no delta, such as a project about to be
                            // closed or deleted; those are skipped.
                            if (delta != null) {
                                delta.accept(new ResourceVisitor());
                            }
                        } catch (CoreException e) {
                        }
                    }
                });
                return Status.OK_STATUS;
            }
        }.schedule();
	}
	
}
