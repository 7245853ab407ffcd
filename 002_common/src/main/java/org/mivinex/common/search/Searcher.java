/*
 * Runs text searches through the Eclipse search UI and builds the file scope they cover. query
 * hands the input to a background job, which switches to the UI thread to create a query with the
 * preferred text search provider and start it in the background.
 */
package org.mivinex.common.search;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search.ui.text.FileTextSearchScope;
import org.eclipse.search.ui.text.TextSearchQueryProvider;
import org.eclipse.swt.widgets.Display;

public enum Searcher {
    instance;
    
    private static final String FILTER_NAME_RUNTIME = "runtime";
    private static final String FILTER_NAME_FRAMEWORK = "frameworks";
    
    /**
     * Returns true as soon as the job is scheduled, whether or not the query is later created.
     */
    public boolean query(final CCDTTextSearchInput input) {
        Job job = new Job("") {
            
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                Display.getDefault().syncExec(new Runnable() {
                    
                    @Override
                    public void run() {
                        ISearchQuery query = null;
                        try {
                            query = TextSearchQueryProvider.getPreferred().createQuery(input);
                            NewSearchUI.runQueryInBackground(query);
                        } catch (CoreException e) {
                        }
                    }
                });
                
                return Status.OK_STATUS;
            }
        };
        job.schedule();
        return true;
    }
    
    /**
     * Only direct members of the container are filtered: a top-level folder named frameworks or
     * runtime is left out, while files with those names and deeper folders with them stay in.
     */
    public FileTextSearchScope getEnclosingProjectScope(IContainer project) {
        List<IResource> results = new ArrayList<IResource>();
        try {
            IResource[] resources = project.members();
            for (IResource resource : resources) {
            	if(!(resource instanceof IFolder) || (!FILTER_NAME_FRAMEWORK.equals(resource.getName()) && !FILTER_NAME_RUNTIME.equals(resource.getName()))) {
            		results.add(resource);
            	}
            }
        } catch (CoreException e) {
            // If the members cannot be read, the scope is built from whatever was collected,
            // possibly nothing.
            e.printStackTrace();
        }
        // The "*" pattern accepts every file name, and false leaves derived resources out.
        return FileTextSearchScope.newSearchScope(results.toArray(new IResource[results.size()]), new String[] { "*" }, false);
    }
}
