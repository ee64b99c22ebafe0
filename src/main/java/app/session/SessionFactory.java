/*
 * Builds a Session from the main dispatcher's immediate context, falling back to an empty context
 * when getMain throws IllegalStateException, and adds a job from JobFactory through plus.
 */
package app.session;

import dispatch.DispatcherProvider;
import dispatch.JobFactory;

import execution.EmptyExecutionContext;
import execution.ExecutionContext;

public final class SessionFactory {

   public static final Session createSession() {
      ExecutionContext context;
      try {
         context = DispatcherProvider.getMain().getImmediate();
      } catch (IllegalStateException ex) {
         // no main dispatcher available, fall back to an empty context
         context = EmptyExecutionContext.INSTANCE;
      }

      return new Session(context.plus(JobFactory.createJob(null, 1, null)));
   }
}
