package org.mivinex.example;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.dltk.core.DLTKCore;
import org.eclipse.dltk.ui.text.completion.ScriptContentAssistInvocationContext;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.LuaStringCompletionProposalComputer;
import org.eclipse.koneki.ldt.ui.internal.editor.completion.RelevanceSorter;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.mivinex.common.search.external.FrameManager;
import org.osgi.framework.Bundle;

/**
 * The README's example, in the started IDE: makes the workspace project LuaDemo from data/LuaDemo
 * (two Lua files and a sprite sheet), asks the Lua string completion for proposals with the caret
 * in main.lua's require("sc") and in its other string ("he"), as content assist does, orders them
 * with RelevanceSorter, prints them and closes the workbench.
 */
public class LuaCompletionExample implements IStartup {

	@Override
	public void earlyStartup() {
		try {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("LuaDemo");
			if (project.exists()) {
				// Deleting with its contents makes each run start from the bundle's copy.
				project.delete(true, true, null);
			}
			// as an imported project: the files are in place before the project opens
			Bundle bundle = Platform.getBundle("org.mivinex.example");
			// Recursive; folder entries end in "/" and are skipped. "/data/LuaDemo/src/main.lua"
			// is copied to LuaDemo/src/main.lua under the workspace root.
			Enumeration<URL> entries = bundle.findEntries("data/LuaDemo", "*", true);
			while (entries.hasMoreElements()) {
				URL entry = entries.nextElement();
				File target = new File(project.getWorkspace().getRoot().getLocation().toFile(),
						entry.getPath().substring("/data/".length()));
				if (!entry.getPath().endsWith("/")) {
					target.getParentFile().mkdirs();
					try (InputStream in = entry.openStream()) {
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			// No location is set, so the project lives at the workspace root's LuaDemo folder,
			// where the files were copied.
			IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription("LuaDemo");
			description.setNatureIds(new String[] { "org.mivinex.cocosproject", "org.eclipse.koneki.ldt.nature" });
			project.create(description, null);
			project.open(null);
			// the sprite frames are read from the sheets in the background once the project opens
			for (int i = 0; i < 100 && FrameManager.instance.get(project) == null; i++) {
				// At most 100 polls of 100 ms, 10 s in all; after that it goes on without frames.
				Thread.sleep(100);
			}

			IFile file = project.getFile("src/main.lua");
			ITextFileBufferManager buffers = FileBuffers.getTextFileBufferManager();
			buffers.connect(file.getFullPath(), LocationKind.IFILE, null);
			IDocument document = buffers.getTextFileBuffer(file.getFullPath(), LocationKind.IFILE).getDocument();
			// content assist runs on the UI thread
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
				System.out.println("--- Lua string completion in LuaDemo/src/main.lua");
				for (String typed : new String[] { "require(\"sc", "createWithSpriteFrameName(\"he" }) {
					// The caret goes right after the typed text, inside the string.
					int offset = document.get().indexOf(typed) + typed.length();
					List<ICompletionProposal> proposals = new LuaStringCompletionProposalComputer()
							.computeCompletionProposals(new ScriptContentAssistInvocationContext(document, offset,
									DLTKCore.createSourceModuleFrom(file)), new NullProgressMonitor());
					Collections.sort(proposals, new RelevanceSorter());
					// Prints the caret as "|" before the closing quote and parenthesis.
					System.out.println(typed + "|\")");
					for (ICompletionProposal proposal : proposals) {
						System.out.println("  " + proposal.getDisplayString());
					}
				}
				System.out.println("--- end");
			});
			buffers.disconnect(file.getFullPath(), LocationKind.IFILE, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The close is posted from finally, so the workbench closes even after a failure.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
