from typing import List

TAX = 0.2


def price(count: int, unit: float = 2.5) -> float:
    return count * unit * (1 + TAX)


def set_tax(rate: float) -> None:
    global TAX
    TAX = rate


class Cart:
    def __init__(self, items: List[str]):
        self.items = items

    def total(self) -> float:
        return price(len(self.items))
