from enum import Enum


class Shade(Enum):
    """No members yet: a test cannot pick a value, so generation fails."""


def tint(shade: Shade) -> str:
    return shade.name
