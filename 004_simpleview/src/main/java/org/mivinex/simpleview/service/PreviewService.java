/*
 * Turns preview requests into a displayed SimpleView. Each request is matched to an element, built
 * into a view input, wired to a local HTTP server when needed, and shown on the UI thread. One
 * shared instance holds the matcher and builder managers that start creates and stop drops;
 * isActive is true between those calls. Each request's work runs in an Eclipse Job. A shared
 * currRequest field lets a newer request cancel an older one that has not yet reached the display
 * step.
 */
package org.mivinex.simpleview.service;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.ui.handlers.WorkbenchHandler;
import org.mivinex.simpleview.build.FrameCacheBuilder;
import org.mivinex.simpleview.build.LocalElementBuilder;
import org.mivinex.simpleview.element.Element;
import org.mivinex.simpleview.element.ServerElement;
import org.mivinex.simpleview.manager.BuilderManager;
import org.mivinex.simpleview.manager.MatcherManager;
import org.mivinex.simpleview.matcher.FrameCacheMatcher;
import org.mivinex.simpleview.matcher.LocalMatcher;
import org.mivinex.simpleview.matcher.MatchParam;
import org.mivinex.simpleview.service.request.IRequest;
import org.mivinex.simpleview.service.request.PreviewRquest;
import org.mivinex.simpleview.view.SimpleView;
import org.mivinex.simpleview.view.input.SimpleViewInput;
import org.mivinex.simpleview.view.input.SimpleViewServerInput;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

public final class PreviewService implements IService {

    private static PreviewService instance;

    private MatcherManager matcherManager;

    private BuilderManager buildManager;
    
    private HTTPService httpService = new HTTPService();

    private IRequest currRequest;

    private PreviewService() {
    }

    /**
     * Synchronized on the class so concurrent first calls still create only one instance.
     */
    public synchronized static PreviewService getInstance() {
        if (instance == null) {
            instance = new PreviewService();
        }
        return instance;
    }

    @Override
    public void start() {
        // Fresh managers are built on every start, discarding earlier matchers and builders; the
        // frame-cache matcher and builder are added before the local pair.
        matcherManager = new MatcherManager();
        matcherManager.addMatcher(new FrameCacheMatcher());
        buildManager = new BuilderManager();
        buildManager.addElementBuilder(new FrameCacheBuilder());

        matcherManager.addMatcher(new LocalMatcher());
        buildManager.addElementBuilder(new LocalElementBuilder());
    }

    @Override
    public void stop() {
        CocosLogger.LOG.info("stop preview service");
        // Nulling the managers makes isActive false, so jobs that run after this cancel
        // themselves; the HTTP server is stopped as well.
        this.matcherManager = null;
        this.buildManager = null;
        this.currRequest = null;
        this.httpService.stop();
    }

    public MatcherManager getMatcherManager() {
        return matcherManager;
    }

    public BuilderManager getBuildManager() {
        return buildManager;
    }

    @Override
    public boolean isActive() {
        if (matcherManager != null && buildManager != null) {
            return true;
        }
        return false;
    }

    @Override
    public void service(final IRequest request) {
        // Recorded before the job is scheduled, so when an older job reaches the staleness check
        // below, a later call has already replaced this field.
        this.currRequest = request;
        Job job = new Job("preview request processing") {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // accept preview request,ignore other request
                if (!(request instanceof PreviewRquest)) {
                    CocosLogger.getLogger(this.getClass()).info("unexpected request :" + request);
                    return Status.CANCEL_STATUS;
                }
                CocosLogger.getLogger(this.getClass()).info("preview service accept request:" + request);
                // refuse request when preview service is not alive
                if (!isActive()) {
                    CocosLogger.getLogger(this.getClass()).error("request " + request + " refused, preview service is not alive");
                    return Status.CANCEL_STATUS;
                }
                PreviewRquest previewRequest = (PreviewRquest) request;
                // match element
                Element element = matcherManager.match(new MatchParam(previewRequest.getIndexFilePath(), previewRequest.getRootFilePath()));
                if (element == null)
                    return Status.CANCEL_STATUS;
                CocosLogger.getLogger(this.getClass()).info("match element :" + element);
                // build view input
                if(element instanceof ServerElement){
                    ((ServerElement) element).setRootPath(previewRequest.getRootFilePath());
                }
                // A ServerElement already carries the request's root path when the builder
                // receives it.
                SimpleViewInput input = buildManager.build(element);

                // Server inputs need a running HTTP service; start is retried here, by one job at a
                // time, and a failed start cancels the preview.
                if(input instanceof SimpleViewServerInput){
                    // Without the lock, two jobs could both see the service inactive and each call
                    // start, and the second start would stop the server the first had just
                    // launched.
                    synchronized (httpService) {
                        if(!httpService.isActive()){
                            httpService.start();
                        }
                    }
                    // Checked again outside the lock because start returns quietly when no port is
                    // free or the bind fails.
                    if(!httpService.isActive()){
                        CocosLogger.getLogger(this.getClass()).error("http service is not active.");
                        return Status.CANCEL_STATUS;
                    }
                    SimpleViewServerInput serverInput = (SimpleViewServerInput) input;
                    // The server then serves from this input's handler, replacing whatever an
                    // earlier preview set, and the input is given the host and port to use.
                    httpService.setResourceHandler(serverInput.getResourceHandler());
                    serverInput.setLocalhost(httpService.getHost());
                    serverInput.setPort(httpService.getPort());
                }
                
                // A null input is not a SimpleViewServerInput, so it skips the block above and is
                // cancelled here.
                if (input == null)
                    return Status.CANCEL_STATUS;
                input.setRelativePath(previewRequest.getRelativePath());
                // check request is still active
                if (currRequest != request) {
                    return Status.CANCEL_STATUS;
                }
                // 加载SimpleView视图
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {

                        // The active part is captured before showView, which may move focus to the
                        // preview, so focus can be handed back afterwards when that part was a
                        // view.
                        IWorkbenchPart part = WorkbenchHandler.instance.getActiveWorkbenchPage().getActivePart();
                        SimpleView view = (SimpleView) WorkbenchHandler.instance.showView(SimpleView.ID);
                        if (view != null)
                            view.refresh(input);
                        // 将焦点切换回来
                        if (part instanceof IViewPart) {
                            ((IViewPart) part).setFocus();
                        }
                    }
                });
                // syncExec blocks this job until the UI thread has run the refresh, so OK is
                // returned only after the view is shown.
                return Status.OK_STATUS;
            }
        };
        // Returns at once; all the work above runs later on a Job worker thread.
        job.schedule();
    }

}
