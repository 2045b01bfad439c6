/*
 * Function object that constructs a new WorkGroupTemplateRepository on every invocation, usable
 * wherever a repository factory lambda is expected.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import com.calvelin.xcamera.puzzle.repository.WorkGroupTemplateRepository

object WorkGroupTemplateRepositoryFactory : () -> WorkGroupTemplateRepository {
    override fun invoke(): WorkGroupTemplateRepository = WorkGroupTemplateRepository()
}
